/*
 * Drives the fault report screen between the view and FaultReportApi. onNewIntent creates the api,
 * loads charger subtypes when the view reports the charger type, and registers scanReceiver;
 * onDestroy unregisters it. The api must exist before any scan, upload or submit call. Scan
 * results arrive as broadcasts and resolve to a CodeInfo. Gallery and camera images are decoded,
 * previewed and uploaded from a background thread, and each success adds a PicInfo to
 * uploadedPics. submitReport then gathers the description, either the CodeInfo req or the selected
 * subtype codes, and the uploaded pictures into one report.
 */
package com.jm.jiedian.activities.faultreport;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.pojo.ActiveReportFaultBean;
import com.jm.jiedian.pojo.CodeInfo;
import com.jm.jiedian.pojo.FaultSubType;
import com.jm.jiedian.pojo.UploadPicBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.PermissionHelper;
import com.selrelor.baselib.tools.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FaultReportPresenter extends BasePresenter<FaultReportView> {
    /**
     * Request codes matched in onActivityResult; camera and gallery results are told apart only by
     * these values.
     */
    private final int requestCodeCamera = 1001;
    private final int requestCodePick = 1002;
    private final int requestCodeScan = 2001;

    /**
     * Set just before launching the camera and read when the result returns, because the camera
     * writes the photo to this file instead of returning it in the result intent.
     */
    private File imageFile;

    FaultReportApi api;
    /**
     * Holds the latest successful scan lookup. submitReport reads req from it for cabinet reports
     * and sends a null req if no scan has succeeded.
     */
    private CodeInfo codeInfo;
    /**
     * Grows by one per successful upload and is never cleared here, so every picture uploaded on
     * this screen goes into the submit.
     */
    private List<UploadPicBean.PicInfo> uploadedPics = new ArrayList<>();
    /**
     * Holds subtypes in the order they were shown, so a position from the view indexes straight
     * into it; the selected flags change only through setSubTypeSelected.
     */
    private List<FaultSubType.SubType> faultSubTypes = new ArrayList<>();

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // api is created only here, so the scan, upload and submit paths need onNewIntent to have
        // run first.
        api = new FaultReportApi(getContext());

        if (getView() != null && "charger".equals(getView().getFaultDesc())) {
            api.requestFaultSubTypes("charger", new FaultReportApi.Callback<FaultSubType>() {
                @Override
                public void onSuccess(FaultSubType faultSubType) {
                    getView().showSubTypes(faultSubType.subTypes);
                    // Stored in the order shown, so positions later passed to setSubTypeSelected
                    // refer to these entries.
                    faultSubTypes.addAll(faultSubType.subTypes);
                }

                @Override
                public void onError(int errorCode, ErrorResponseEntity error) {
                    Logger.warn("FaultReport", "requestFaultSubTypes, " + error);
                    showErrorIfEmpty(error.action, App.sContenxt.getString(R.string.request_charging_treasure_error_type_error));
                }
            });
        }

        // Register scan result broadcast receiver.
        if (getContext() != null) {
            // Listens for broadcasts whose action is the string 2, the same string startScan
            // passes as the flag extra. handleScanResult is reached only through this receiver.
            getContext().registerReceiver(scanReceiver, new IntentFilter("2"));
        }
    }

    /**
     * Opens the scanner with startActivity rather than for a result, so the scanned URL comes back
     * through scanReceiver. relocate only picks which event label is tracked.
     */
    public void startScan(boolean relocate) {
        if (getView() == null || getContext() == null) return;
        Class<QrCodeActivity> qrCodeActivityClass = QrCodeActivity.class;
        Intent intent = new Intent(getContext(), qrCodeActivityClass);
        intent.putExtra("flag", "2");
        getContext().startActivity(intent);

        // 打点
        StatisticsTracker.trackEvent(getView().getPageTitle() + "页面", relocate ? "点击重新定位按钮" : "扫描二维码定位机柜按钮");
    }

    /**
     * Positions at or beyond the list size are ignored. With three subtypes loaded, position 5
     * changes nothing, and before the subtypes arrive every call is ignored.
     */
    public void setSubTypeSelected(int position, boolean isSelected) {
        if (this.faultSubTypes.size() > position) {
            this.faultSubTypes.get(position).selected = isSelected;
        }
    }

    /**
     * 上传图片。
     */
    public void chooseImageSource(int which) {
        if (getView() == null || getContext() == null) return;
        // which 0 opens the gallery picker and 1 opens the camera after a permission check; other
        // values do nothing. Both paths cast the context to Activity, so the presenter's context
        // must be an Activity.
        switch (which) {
            case 0:
                // 从相册选取图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity)getContext()).startActivityForResult(intent, requestCodePick);
                break;
            case 1:
                PermissionHelper.requestCameraPermission(getContext(), new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        imageFile = FaultReportImages.createImageFile();
                        // Stops when no file could be created or the context is gone by the time
                        // permission is granted.
                        if (imageFile == null || getContext() == null) return;
                        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The authority is the package name plus .fileprovider and has to match a
                        // FileProvider declared for the app. The camera writes the photo through
                        // this uri into imageFile.
                        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imageFile);
                        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        ((Activity) getContext()).startActivityForResult(intentCapture, requestCodeCamera);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show("请开启相机权限才能正常使用");
                    }

                    @Override
                    public void onPermanentlyDenied(Context context) {
                        super.onPermanentlyDenied(context);
                        ToastUtils.show("你已禁用相机权限，请开启权限后才能正常使用");
                        // Sends the user to the app's settings screen, where the camera permission
                        // can be turned back on.
                        PermissionHelper.openAppSettings(context);
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Scan results are not handled here because they arrive as broadcasts to scanReceiver.
            // Camera or gallery results other than RESULT_OK fall through without action.
            case requestCodeScan:

                break;

            case requestCodeCamera:
                if (resultCode == Activity.RESULT_OK) {
                    handleCameraResult(data);
                }
                break;

            case requestCodePick:
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(data);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the scanned URL from the result extra and asks the server about it. On success the
     * CodeInfo is kept for submitReport and its business name is passed to setFaultDesc. An empty
     * URL only shows a toast.
     */
    private void handleScanResult(Intent data) {
        if (getView() == null || getContext() == null || data == null) return;
        String codeUrl = data.getStringExtra("result");
        if (TextUtils.isEmpty(codeUrl)) {
            ToastUtils.show("扫码URL为空");
            return;
        }

        api.requestQrCodeInfo(codeUrl, new FaultReportApi.Callback<CodeInfo>() {
            @Override
            public void onSuccess(CodeInfo info) {
                Logger.info("FaultReport", "businessName=" + info.businessName);

                codeInfo = info;
                getView().setFaultDesc(info.businessName);
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity error) {
                Logger.warn("FaultReport", "requestBusinessAddress, " + error);
                showErrorIfEmpty(error.action, App.sContenxt.getString(R.string.request_merchant_address_error));
            }
        });
    }

    /**
     * The data intent is not read: the photo path comes from imageFile, which was set when the
     * camera was launched.
     */
    private void handleCameraResult(Intent data) {
        if (getView() == null || getContext() == null) return;
        if (imageFile != null) {
            loadAndUploadImage(imageFile.getPath());
        }
    }

    /**
     * Resolves the picked content uri to a file path through the MediaStore DATA column, then
     * decodes and uploads that file. On an empty cursor moveToFirst returns false and getString
     * throws CursorIndexOutOfBoundsException, which is shown as a storage permission toast.
     */
    private void handleGalleryResult(Intent data) {
        if (getView() == null || getContext() == null || data == null) return;

        Uri originalImageUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(originalImageUri, proj, null, null, null);
        if(cursor!=null){
            try {
                cursor.moveToFirst();
                String path = cursor.getString(cursor.getColumnIndex(proj[0]));
                // close cursor
                cursor.close();
                loadAndUploadImage(path);
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                getView().showToast("读取相册失败，请到系统设置开启允许示例应用存储权限");
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Decodes the whole file on the calling thread, then shows a loading state and a scaled
     * preview with its path. It then uploads the full bitmap on a new single-thread executor. A
     * file that fails to decode shows the upload error toast, and nothing is uploaded.
     */
    private void loadAndUploadImage(String imagePath) {
        if (getView() == null || getContext() == null || imagePath == null) return;
        // Load bitmap from file
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            getView().showToast(App.sContenxt.getString(R.string.image_upload_error));
            return;
        }
        getView().showLoading();
        getView().showSubmitResult(false, FaultReportImages.scaleBitmap(((Activity) getContext()), bitmap), imagePath);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(()->{
            uploadPicture(bitmap);
        });
        // shutdown lets the already submitted upload finish and then lets the thread end, so each
        // image gets its own short-lived thread.
        executor.shutdown();
    }

    private void uploadPicture(Bitmap bitmap) {
        // Encodes the full-size bitmap rather than the scaled preview, and sends its own width and
        // height.
        String base64 = FaultReportImages.toBase64DataUri(bitmap);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        api.uploadPicture(base64, bitmapWidth, bitmapHeight, new FaultReportApi.Callback<UploadPicBean>() {
            @Override
            public void onSuccess(UploadPicBean picBean) {
                if(getView() == null){
                    return;
                }
                getView().showToast(App.sContenxt.getString(R.string.picture_upload_success));
                getView().hideLoading();
                // Only successful uploads join uploadedPics, and that list is what submitReport
                // sends as pic_info.
                uploadedPics.add(picBean.picInfo);

            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity error) {
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                Logger.warn("FaultReport", "uploadPicture, " + error);
                showErrorIfEmpty(error.action, App.sContenxt.getString(R.string.image_upload_error));
            }
        });
    }

    /**
     * Checks run in this order: description length, then cabinet req lookup, then charger subtype
     * selection. A failed check shows a toast and sends nothing.
     */
    public void submitReport() {
        if (getView() == null) return;
        // The text checked and sent as the description is whatever the view's getImagePath
        // returns. Text under 8 characters stops here; for example, 5 characters shows the
        // at-least-8 toast. A null value skips this check and is then rejected by the empty check
        // in submitFaultReport.
        String desc = getView().getImagePath();
        if (desc != null && desc.length() < 8) {
            getView().showToast(("亲，至少输入8个字哦~"));
            return;
        }
        String faultType = getView().getFaultDesc();
        String req = null;
        if ("cabinet".equals(faultType)) {
            if (codeInfo != null) {
                req = codeInfo.req;
            }
        }

        List<Integer> selectedCodes = new ArrayList<>();

        // Collects the numeric code of each selected subtype; for example, selecting codes 3 and 7
        // gives [3, 7]. Integer.valueOf throws NumberFormatException on a non-numeric code. If no
        // subtypes were loaded, the selection check is skipped and an empty list is sent.
        if ("charger".equals(faultType)) {
            if (faultSubTypes != null && faultSubTypes.size() > 0) {
                for (FaultSubType.SubType subType : faultSubTypes) {
                    if (subType.selected) {
                        selectedCodes.add(Integer.valueOf(subType.code));
                    }
                }

                if (selectedCodes.size() == 0) {
                    getView().showToast(App.sContenxt.getString(R.string.please_select_a_fault_type));
                    return;
                }
            }
        }

        // Sends every picture uploaded so far; on success the view shows the returned report.
        api.submitFaultReport(faultType, desc, req, selectedCodes, uploadedPics, new FaultReportApi.Callback<ActiveReportFaultBean>() {
            @Override
            public void onSuccess(ActiveReportFaultBean entity) {
                getView().showFaultReport(entity);
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity error) {
                Logger.warn("FaultReport", "requestActiveReportFault, " + error);
                showErrorIfEmpty(error.action, App.sContenxt.getString(R.string.fault_reported_error));
            }
        });

    }

    /**
     * Shows errMsg only when the error carries no action; with a non-empty action nothing is shown
     * here.
     */
    private void showErrorIfEmpty(String action, String errMsg) {
        if (getView() == null) return;
        if (TextUtils.isEmpty(action)) {
            getView().showToast(errMsg);
        }
    }

    /**
     * Treats every broadcast it receives as a scan result while it is registered, which is between
     * onNewIntent and onDestroy.
     */
    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleScanResult(intent);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onNewIntent.
        if (getContext() != null) {
            getContext().unregisterReceiver(scanReceiver);
        }
    }
}
