/*
 * Wraps four fault-report server calls: resolving a scanned QR code URL, fetching fault subtypes,
 * uploading a picture and submitting a report. Each method fills a BaseRequestEntity header with a
 * method name and a body map. It then passes that entity, the response class, the same page string
 * and the true flag to JMHttpRequest.request. On success the listener casts bodyEntity to that
 * response class and passes it to the caller's Callback; on failure it forwards the code and error
 * entity. The Context given to the constructor is used for every request, and successes are
 * dropped rather than delivered while it is null.
 */
package com.jm.jiedian.activities.faultreport;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ActiveReportFaultBean;
import com.jm.jiedian.pojo.CodeInfo;
import com.jm.jiedian.pojo.FaultSubType;
import com.jm.jiedian.pojo.UploadPicBean;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaultReportApi {
    /**
     * Passed to every JMHttpRequest call and checked in each onSuccess listener before calling
     * back.
     */
    private Context context;

    FaultReportApi(Context context) {
        this.context = context;
    }

    /**
     * Asks about the code at codeUrl with action locate-cabinet; the result reaches
     * callback.onSuccess as a CodeInfo, or callback.onError with the listener's code and error
     * entity. A null callback is allowed, and the request is still sent.
     */
    public void requestQrCodeInfo(final String codeUrl, final Callback<CodeInfo>  callback) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "sharedCharging", "YQRCode.getQRCodeInfo");
        Map<String, Object> body = new HashMap<>();
        body.put("url", codeUrl);
        body.put("action", "locate-cabinet");
        requestEntity.setBody(body);
        JMHttpRequest.request(context, "sharepower://page/report_fault_cabinet", requestEntity, CodeInfo.class,
                true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        if(context == null){
                            return;
                        }
                        if (callback != null) {
                            // The cast matches the CodeInfo.class response type passed to the
                            // request above.
                            callback.onSuccess((CodeInfo) baseResponseEntity.bodyEntity);
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable ErrorResponseEntity errorResponseEntity) {
                        if (callback != null) {
                            callback.onError(i, errorResponseEntity);
                        }
                    }
                });
    }

    /**
     * Fetches the subtypes for one fault type string; the presenter asks with charger.
     */
    public void requestFaultSubTypes(String type, final Callback<FaultSubType> callback) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "", "FaultReport.GetFaultSubTypes");
        Map<String, Object> body = new HashMap<>();
        body.put("fault_type", type);
        requestEntity.setBody(body);
        JMHttpRequest.request(context, "sharepower://page/report_fault_cabinet", requestEntity, FaultSubType.class,
                true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        if(context == null){
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess((FaultSubType) baseResponseEntity.bodyEntity);
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable ErrorResponseEntity errorResponseEntity) {
                        if (callback != null) {
                            callback.onError(i, errorResponseEntity);
                        }
                    }
                });
    }

    /**
     * Builds the body from faultType: cabinet adds req, charger adds the code list, and any other
     * value sends neither. desc is checked only after those fields are set. If desc is empty, a
     * toast is shown and the method returns without sending, so the caller gets neither onSuccess
     * nor onError. pic_info is included only for a non-empty list, so null and an empty list both
     * omit the key.
     */
    public void submitFaultReport(final String faultType, String desc, String req, List<Integer> codes,
                                                                List<UploadPicBean.PicInfo> picInfos, final Callback<ActiveReportFaultBean> callback) {

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "", "FaultReport.ActiveFaultReport");
        Map<String, Object> body = new HashMap<>();
        body.put("fault_type", faultType);
        // Example: faultType cabinet with req r1 gives the keys fault_type, req and desc, and
        // codes is ignored even when non-empty.
        if ("cabinet".equals(faultType)) {
            body.put("req", req);
        } else if ("charger".equals(faultType)) {
            body.put("code", codes);
        }
        if(TextUtils.isEmpty(desc)){
            ToastUtils.show(App.sContenxt.getString(R.string.description_is_empty));
            return;
        }
        body.put("desc", desc);
        if(picInfos != null && picInfos.size()>0) {
            body.put("pic_info", picInfos);
        }
        requestEntity.setBody(body);

        JMHttpRequest.request(context, "sharepower://page/report_fault_cabinet", requestEntity, ActiveReportFaultBean.class,
                true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        if(context == null){
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess((ActiveReportFaultBean) baseResponseEntity.bodyEntity);
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable ErrorResponseEntity errorResponseEntity) {
                        if (callback != null) {
                            callback.onError(i, errorResponseEntity);
                        }
                    }
                });
    }

    /**
     * Sends one image as a base64 string with its pixel width and height; the presenter passes the
     * dimensions of the full decoded bitmap.
     */
    public void uploadPicture(String base64_string, int width, int height, final Callback<UploadPicBean> callback) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "", "FaultReport.PicUpload");
        Map<String, Object> body = new HashMap<>();
        body.put("base64_string", base64_string);
        body.put("width", width);
        body.put("height", height);
        requestEntity.setBody(body);

        JMHttpRequest.request(context, "sharepower://page/report_fault_cabinet", requestEntity, UploadPicBean.class,
                true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        if(context == null){
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess((UploadPicBean) baseResponseEntity.bodyEntity);
                        }
                    }

                    @Override
                    public void onError(int i, @Nullable ErrorResponseEntity errorResponseEntity) {
                        if (callback != null) {
                            callback.onError(i, errorResponseEntity);
                        }
                    }
                });
    }

    interface Callback<T> {
        void onSuccess(T entity);
        void onError(int errorCode, ErrorResponseEntity error);
    }
}
