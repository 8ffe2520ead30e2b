/*
 * Renders one Wi-Fi list row and runs the connect flow that subclasses start from their click
 * handlers, through showPasswordDialog or connect. connect picks the password to use: none, the
 * typed one, or one decrypted from server data. connectWithPassword then asks WifiUtils to join
 * and tells the hosting WiFiMainActivity. When sharing was accepted, shareWifi uploads the network
 * through WifiApi three seconds later, but not if the device reports a different BSSID. Failures
 * go to the activity's onConnectFailed, and the connect path casts the context to WiFiMainActivity
 * without checking.
 */
package com.jm.jiedian.activities.wifi.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.wifi.WiFiMainActivity;
import com.jm.jiedian.activities.wifi.api.WifiApi;
import com.jm.jiedian.activities.wifi.util.WifiPasswordEncryptor;
import com.jm.jiedian.activities.wifi.dialog.WiFiSubmitDialog;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.viewholder.CommonViewHolder;
import com.selrelor.baselib.viewholder.LayoutViewHolder;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.ResponseHeaderEntity;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.tools.WifiUtils;

import java.util.List;

public class WiFiItemHolder extends LayoutViewHolder {

    /**
     * Bound in initView and used directly by subclasses to swap the icon, hide it or attach the
     * spinning animation.
     */
    protected ImageView flagView;
    protected TextView nameView;

    public WiFiItemHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.item_wifi_info);
    }

    @Override
    public void initView() {
        nameView = (TextView) findView(R.id.tv_name);
        flagView = (ImageView) findView(R.id.iv_wifi_flag);
    }

    @Override
    public void resetViews() {
        nameView.setText("");
    }

    /**
     * Shows the SSID and, while isBindinfWifi is set, a connecting icon that rotates; otherwise it
     * clears any rotation left from an earlier binding of this reused row.
     */
    @Override
    public void bindData(@NonNull CommonViewHolder holder, int position, @NonNull List<?> dataList, Object o) {
        final WiFiItemInfo info = (WiFiItemInfo) dataList.get(position);
        if (info != null) {
            holder.setText2(R.id.tv_name, info.ssid);
            if (info.isBindinfWifi) {
                holder.setImageRes(R.id.iv_wifi_flag, R.drawable.ic_wifi_connetting);
                // Pivots at the icon's centre (0.5 of its own width and height) and turns a full
                // 360 degrees every 2000 ms; a repeat count of -1 keeps it turning until
                // clearAnimation is called.
                RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f
                        , Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(2000);
                animation.setRepeatCount(-1);
                flagView.setAnimation(animation);
            } else {
                flagView.clearAnimation();
            }
        }
    }

    /**
     * Does nothing unless the context is WiFiMainActivity, because the dialog needs that
     * activity's fragment manager. On submit, the typed password overwrites item.pwd and the item
     * is marked local, so connect uses it as typed instead of decrypting it; the dialog's consent
     * flag becomes the share switch.
     */
    protected void showPasswordDialog(final WiFiItemInfo item) {
        if (getContext() instanceof WiFiMainActivity) {
            final WiFiSubmitDialog dialog = new WiFiSubmitDialog();
            dialog.setSsid(item.ssid);
            dialog.setListener(new WiFiSubmitDialog.SubmitListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSubmit(boolean termsAccepted, String password) {
                    item.pwd = password;
                    // 标记为本地来源
                    item.setFromLocal();
                    connect(item, termsAccepted);
                }
            });
            dialog.show(((WiFiMainActivity) getContext()).getSupportFragmentManager(), "");
        }
    }

    /**
     * An empty SSID fails at once, and an empty pwd joins as an open network. A server-sourced pwd
     * is decrypted with its key_index and passed with isEncry false. A local pwd goes unchanged
     * with isEncry true. If decryption yields an empty string, the attempt is reported as failed.
     */
    protected void connect(final WiFiItemInfo info, boolean shouldShareSwitch) {
        if (TextUtils.isEmpty(info.ssid)) {
            notifyConnectResult(false);
            return;
        }

        String password;
        if (TextUtils.isEmpty(info.pwd)) {
            // 无密码连接
            connectWithPassword(info, "", shouldShareSwitch, false);
            return;
        } else {
            password = info.pwd;
            if (info.isFromServer()) {
                // 解密服务器下发的密码
                password = WifiPasswordEncryptor.decryptPassword(info.pwd, info.key_index);
            }
            if (!TextUtils.isEmpty(password)) {
                connectWithPassword(info, password, shouldShareSwitch, !info.isFromServer());
            } else {
                notifyConnectResult(false);
            }
        }
    }

    /**
     * The cipher type comes from the scan capabilities. If WifiUtils.connect returns false, the
     * activity hears a failure and startConnect is never called.
     */
    private void connectWithPassword(final WiFiItemInfo info, String pwd, boolean shouldShareSwitch, boolean isEncry) {
        if (!WifiUtils.connect(context, info.ssid, pwd, WifiUtils.getCipherType(info.capabilities), isEncry)) {
            notifyConnectResult(false);
            return;
        }

        ((WiFiMainActivity) context).startConnect(info);
        // Sharing is deferred 3000 ms on the main looper so the connection has time to settle
        // before shareWifi compares BSSIDs.
        if (shouldShareSwitch) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 仍连接当前wifi， 则分享
                    shareWifi(info);
                }
            }, 3000);
        }
    }

    /**
     * Every caller here passes false, so this only ever reports a failed attempt.
     */
    private void notifyConnectResult(boolean success) {
        ((WiFiMainActivity) context).onConnectFailed(success);
    }

    private void shareWifi(final WiFiItemInfo info) {
        if (getContext() == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // 检查是否已连接
        String bssid = WifiUtils.getBssid(context);
        // Skips the upload only when a BSSID is known and differs from the item's; an empty BSSID
        // does not block sharing.
        if (!TextUtils.isEmpty(bssid) && !TextUtils.equals(info.bssid, bssid)) {
            return;
        }
        if (Constant.ENVIRONMENT.IS_DEBUG) {
            ToastUtils.show("开始分享wifi: " + info.ssid);
        }
        // The server reply is only logged, and shown as a toast in debug builds; nothing in the
        // list changes either way.
        WifiApi.addWifiInfo(getContext(), "sharepower://page/wifi_main", info, false,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity object) {
                        if (object != null && object.header != null) {
                            ResponseHeaderEntity header = object.header;
                            Logger.debugWithCode(header.api, "" + header.code, header.message);
                            if (Constant.ENVIRONMENT.IS_DEBUG) {
                                ToastUtils.show(header.message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity oneLinkErrorResponseEntity) {
                        Logger.debugWithCode("Wifi.addWifiInfo", "" + code, oneLinkErrorResponseEntity.errorMsg);
                        if (Constant.ENVIRONMENT.IS_DEBUG) {
                            ToastUtils.show("code: " + code + " msg: " + oneLinkErrorResponseEntity.errorMsg);
                        }
                    }
                });
    }
}
