/*
 * Shows the signed-in user's profile as a list, lets the user change the nickname, the avatar and
 * other rows, and handles logout and account cancellation. UserInfoPresenter2 fetches the profile
 * and calls back renderUserDetail, which builds the list adapter once and afterwards only swaps in
 * new data. Changing the avatar runs through onActivityResult: a picked image is cropped into
 * imageDir/imageName, and the cropped file is handed to the presenter for upload. Three local
 * broadcast receivers, registered in initData and removed in onDestroy, reload the profile when
 * the phone binding, third-party binding or home data change. skipNextRefresh lets the screen
 * ignore one refresh broadcast that it sent itself.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.usercenter.CropPictureActivity;
import com.jm.jiedian.activities.usercenter.login.LoginPresenter;
import com.jm.jiedian.adapter.UserInfoAdapter;
import com.jm.jiedian.pojo.UserDetailBean;
import com.jm.jiedian.pojo.UserItemBean;
import com.jm.jiedian.pojo.WSRequestHeader;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.refresh.ScrollListener;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.DeviceUtils;
import com.selrelor.baselib.tools.FileUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.nonview.router.anno.RouterRule;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Registers the screen under this router address; the presenter also tags each of its requests
 * with the same address.
 */
@RouterRule({"sharepower://page/userinfo_detail"})
public class UserActivity extends BaseActivity implements UserInfoView2 {
    // Set in initData and used again in onDestroy to unregister the same three receivers.
    LocalBroadcastManager broadcastManager;
    // Assigned by getFaultDesc; every use checks it for null, because it stays unset until
    // createPresenter has run.
    UserInfoPresenter2 presenter6;
    @BindView(2131296479)
    ListView contentLv;
    // Stays null until the first non-empty profile arrives; renderUserDetail creates it once and
    // afterwards only updates its data.
    @Nullable
    UserInfoAdapter userAdapter;
    // Folder that the cropped avatar is written to, paired with imageName below; both are reset to
    // empty when external storage is not available, and imageName gets a fresh timestamped value
    // for each picked picture.
    @NonNull String imageDir = "";
    @NonNull String imageName = "";
    @NonNull
    BroadcastReceiver mobileBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (UserActivity.this.presenter6 != null) {
                UserActivity.this.presenter6.loadUserInfo();
            }
            if ("change_bind".equals(intent.getStringExtra("type"))) {
                ToastUtils.show(App.sContenxt.getString(R.string.mobile_phone_number_changed_successfully));
            }
        }
    };
    @NonNull
    BroadcastReceiver homeRefreshReceiver = new BroadcastReceiver() {
        // Reloads the profile whenever any screen asks for the home data to refresh.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh this screen triggered itself is skipped once
            if (!UserActivity.this.skipNextRefresh) {
                if (UserActivity.this.presenter6 != null) {
                    UserActivity.this.presenter6.loadUserInfo();
                }
            } else {
                // Clearing the flag means only the first broadcast after a self-triggered refresh
                // is ignored; the next one reloads again.
                UserActivity.this.skipNextRefresh = false;
            }
        }
    };
    // Set right after this screen sends the home refresh broadcast itself, having already reloaded
    // the profile. LocalBroadcastManager.sendBroadcast delivers later on the main thread, so the
    // flag is in place before homeRefreshReceiver runs.
    boolean skipNextRefresh = false;
    BroadcastReceiver thirdBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            String platform = intent.getStringExtra("platform");
            if (UserActivity.this.presenter6 != null && !StringUtils.isBlank(code) && !StringUtils.isBlank(platform)) {
                UserActivity.this.presenter6.bindThirdAccount(code, platform);
            }
        }
    };
    // Latest profile from renderUserDetail; the row click handler reads the nickname from this
    // field, not from the detail the handler was built with, so it passes the newest value.
    UserDetailBean userDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    // Goes through getFaultDesc, so the same instance is also kept in presenter6 for direct calls.
    @Override
    public BasePresenter createPresenter() {
        return getFaultDesc();
    }

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.personal_information));
        setBottomLineVisible(false);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mobileBindReceiver, new IntentFilter("com.jm.jiedian.MOBILE_BIND"));
        broadcastManager.registerReceiver(homeRefreshReceiver, new IntentFilter("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
        broadcastManager.registerReceiver(thirdBindReceiver, new IntentFilter("com.jm.jiedian.THIRD_BIND"));
        // Chooses the avatar folder: the public Pictures folder on API 30 and above, otherwise a
        // jiedian/image folder at the root of external storage; createDirs makes the folder if it
        // is missing.
        if (DeviceUtils.isExternalStorageAvailable()) {
            if (Build.VERSION.SDK_INT >= 30) {
                imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
            } else {
                imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiedian/image";
            }
            // Restores the last name saved by generateImageName; apart from this, the name is only
            // set when a picture is picked.
            imageName = (String) SharedPreferencesHelper.getInstance().get("user", "header_image_name", "");
            FileUtils.createDirs(imageDir, true);
        } else {
            imageDir = "";
            imageName = "";
        }
        // Loads the profile on start; the result arrives through renderUserDetail.
        if (presenter6 != null) {
            presenter6.loadUserInfo();
        }
    }

    // Creates a new presenter on each call and stores it in presenter6, replacing any earlier one.
    public UserInfoPresenter2 getFaultDesc() {
        presenter6 = new UserInfoPresenter2();
        return presenter6;
    }

    @Override
    public void renderUserDetail(final UserDetailBean detail) {
        userDetail = detail;
        if (!detail.isItemEmpty()) {
            if (userAdapter == null) {
                userAdapter = new UserInfoAdapter(detail, this);
                userAdapter.setTitle(detail.page_title);
                contentLv.setAdapter(userAdapter);
                contentLv.setOnScrollListener(new ScrollListener(contentLv, this));
                contentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Only rows of view type 1 react to clicks; taps on rows of other view
                        // types are ignored.
                        if (userAdapter.getItemViewType(i) == 1) {
                            UserItemBean itemBean = (UserItemBean) userAdapter.getItem(i);
                            String str = itemBean.type;
                            // c stays 65535 for every type except nick_name, which sets it to 0
                            // and opens the nickname editor instead of the generic handling below.
                            char c = 65535;
                            if (str.hashCode() == -2117025305 && str.equals("nick_name")) {
                                c = 0;
                            }
                            if (c != 0) {
                                // Tapping the mobile row logs an analytics event and then still
                                // falls through, so its url opens below.
                                if ("mobile".equals(itemBean.type)) {
                                    StatisticsTracker.trackEvent(App.sContenxt.getString(R.string.personal_information_page), "点击个人信息页“手机号”");
                                }
                                // The avatar row picks a picture; its content Uri comes back
                                // with request code 1.
                                if (UserItemBean.TYPE_AVATAR.equals(itemBean.type)) {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                                } else if (!StringUtils.isBlank(itemBean.url)) {
                                    RouteBuilder.create(itemBean.url).open(UserActivity.this);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("nick_name", userDetail.nick_name);
                                // Request code 4 brings the editor's result back to
                                // onActivityResult, which reloads the profile and asks the home
                                // screen to refresh.
                                RouteBuilder.create("sharepower://page/nickname_edit").setRequestCode(4).addExtras2(bundle).open(UserActivity.this);
                            }
                        }
                    }
                });
                return;
            }
            userAdapter.setUserDetail(detail);
        }
    }

    @Override
    public void setSkipNextRefresh(boolean isSkip) {
        skipNextRefresh = isSkip;
    }

    @OnClick({R.id.logout_tv})
    void logout() {
        // Asks for confirmation first; the cancel listener only closes the dialog, while the exit
        // listener ends the session.
        DialogFactory.createDialogByStringType("1", this, null, "", "", "确认退出吗?", App.sContenxt.getString(R.string.quit_you_cant_play_with_the_program_apes), App.sContenxt.getString(R.string.cancel), App.sContenxt.getString(R.string.exit), "", "", new CommonDialog.DialogClickListener() {
            @Override
            public void click(@NonNull Dialog dialog) {
                dialog.dismiss();
            }
        }, new CommonDialog.DialogClickListener() {
            @Override
            public void click(@NonNull Dialog dialog) {
                // Removes the stored tokens and user ids before the socket is reset, so the socket
                // header is built after the sign-out; it then drops the web cache, tells the home
                // screen to refresh and closes this screen.
                LoginPresenter.updateGetuiConnection(false, UserActivity.this);
                SharedPreferencesHelper.getInstance().remove("user", "access_token").remove("user", "refresh_token").remove("user", "user_info").remove("user", "uid").remove("user", "pretty_uid");
                DataManager.getInstance().clearToken();
                DataManager.getInstance().uid = "";
                DataManager.getInstance().prettyUid = "";
                WebSocketManager.getInstance().resetConnection(UserActivity.this, new WSRequestHeader().updateAccessToken().toJSONString());
                dialog.dismiss();
                WebViewActivity.clearWebCache(UserActivity.this);
                LocalBroadcastManager.getInstance(UserActivity.this).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                // Makes this screen's own receiver ignore the refresh it just sent, because the
                // screen is closing anyway.
                skipNextRefresh = true;
                finish();
                Logger.info(App.sContenxt.getString(R.string.logout));
            }
        });
    }

    @OnClick({R.id.cancel_account})
    void cancelAccount() {
        // Confirming closes this dialog and opens the failure notice through
        // showCancelFailedDialog; the second button only dismisses.
        DialogFactory.createIconDialogByType("2", this, R.drawable.dialog_icon_confirm, "", "注销确认", "确定要注销吗？注销账号后个人信息，交易记录信息将被清空且无法找回", "确定注销", "我再想想", "", "", dialog -> showCancelFailedDialog(dialog), Dialog::dismiss);
    }

    private void showCancelFailedDialog(Dialog dialog) {
        // Opens the failure notice before dismissing the confirmation dialog that was passed in;
        // both buttons of the notice only dismiss it.
        DialogFactory.createIconDialogByType("2", this, R.drawable.dialog_icon_failed, "", "注销失败", "注销失败，请检查是否有未完成的订单，账户是否有欠款，结算后再次尝试", "取消", "我知道了", "", "", Dialog::dismiss, Dialog::dismiss);
        dialog.dismiss();
    }

    @NonNull
    String generateImageName() {
        Date date = new Date(System.currentTimeMillis());
        String str = "yyyy_MM_dd_HH_mm_ss";
        String fileName = "img_" + new SimpleDateFormat(str, Locale.CHINA).format(date) + ".jpg";
        SharedPreferencesHelper.getInstance().put("user", "header_image_name", fileName);
        return fileName;
    }

    // On the flagged devices the in-app crop screen receives the source Uri and the target folder
    // and name, and it reports back with request code 3 whatever w, h and code are. Other devices
    // get the system crop intent with these values.
    void startCrop(@NonNull Uri uri, int w, int h, int code) {
        // These devices use the in-app crop screen instead of the system crop action
        if (DeviceUtils.isCustomCropRom1 || DeviceUtils.isCustomCropRom2 || DeviceUtils.isCustomCropRom3 || DeviceUtils.isCustomCropRom4 || DeviceUtils.isCustomCropRom5 || DeviceUtils.isCustomCropRom6 || DeviceUtils.isCustomCropRom7) {
            Intent intent = new Intent(this, CropPictureActivity.class);
            intent.putExtra("Pic_Uri", uri.toString());
            intent.putExtra("Upload_file_Path", imageDir);
            intent.putExtra("Upload_file_Name", imageName);
            startActivityForResult(intent, 3);
            return;
        }
        launchCropIntent(uri, w, h, code);
    }

    // Starts the system crop action for a 1:1 square; listener and code become the output width
    // and height, and nid the request code. The crop is written to imageDir/imageName instead of
    // being returned in the result intent. On API 30 and above the output Uri is a new MediaStore
    // image entry for that path; below that it is a plain file Uri.
    void launchCropIntent(Uri uri, int listener, int code, int nid) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", listener);
        intent.putExtra("outputY", code);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("scale", true);
        File file = new File(imageDir, imageName);
        intent.setFlags(67);

        Uri uriForFile;
        if (Build.VERSION.SDK_INT >= 30) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            uriForFile = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            uriForFile = Uri.fromFile(file);
        }
        intent.putExtra("output", uriForFile);
        startActivityForResult(intent, nid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a result code of -1 is handled; any other result is dropped, whatever the request
        // code.
        if (resultCode == -1) {
            String path;
            switch (requestCode) {
                case 1:
                    // A picked gallery image gets a new file name before cropping, so the crop
                    // writes to a fresh file; with no data or no Uri nothing happens.
                    if (data != null && data.getData() != null) {
                        imageName = generateImageName();
                        startCrop(data.getData(), 1024, 1024, 3);
                        return;
                    }
                    return;
                case 2:
                    // Crops the file already at imageDir/imageName, shared through the
                    // FileProvider authority made of the package name plus .fileprovider.
                    startCrop(FileProvider.getUriForFile(getContext(), getPackageName() + ".fileprovider", new File(imageDir, imageName)), 1024, 1024, 3);
                    return;
                case 3:
                    // Both crop paths end here and upload the file at imageDir/imageName. The file
                    // itself is not checked; if it cannot be decoded, encodeBitmapToBase64 returns
                    // null and the upload stops there.
                    path = new File(imageDir, imageName).getAbsolutePath();
                    if (presenter6 != null && !TextUtils.isEmpty(path)) {
                        presenter6.uploadAvatar(path);
                        return;
                    }
                    return;
                case 4:
                    // Back from the nickname editor: reload the profile, ask the home screen to
                    // refresh, and skip this screen's own copy of that broadcast.
                    if (presenter6 != null) {
                        presenter6.loadUserInfo();
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                    skipNextRefresh = true;
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers that initData registered.
        broadcastManager.unregisterReceiver(mobileBindReceiver);
        broadcastManager.unregisterReceiver(homeRefreshReceiver);
        broadcastManager.unregisterReceiver(thirdBindReceiver);
    }
}
