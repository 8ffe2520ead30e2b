/*
 * Builds a dialog saying that scanning is unavailable because the camera permission is closed or
 * the camera is in use. The first call only builds it; later calls reuse it and show it when it is
 * not visible. Its left button and a cancel both leave the scan: they finish the activity when
 * backtoMain is true, and otherwise they open the home route. The right button opens the app's
 * settings. There are also toast helpers for messages and for a code that could not be recognised.
 */
package com.jm.jiedian.activities.zxing.decode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.PermissionHelper;
import com.selrelor.baselib.tools.ToastUtils;

public class CameraErrorDialog {

    /**
     * Null until the first call to show, then kept so that later calls reuse the same dialog.
     */
    @Nullable
    public Dialog dialog = null;

    /**
     * When backtoMain is true, context must be a BaseActivity, because the click and cancel
     * handlers cast it in order to finish it.
     */
    public void show(@NonNull final Context context, final boolean backtoMain) {
        if (dialog == null) {
            dialog = DialogFactory.createDialogByStringType("1", context, null, "", "",
                    App.sContenxt.getString(R.string.scan_code_is_not_available), App.sContenxt.getString(R.string.current_camera_permissions_are_closed_or_occupied),
                    App.sContenxt.getString(R.string.cancel), App.sContenxt.getString(R.string.go_to_open), "", "",
                    new CommonDialog.DialogClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            if (backtoMain)
                                ((BaseActivity) context).finish();
                            else
                                RouteBuilder.create("sharepower://page/home").open(context);
                        }
                    },
                    new CommonDialog.DialogClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            // Sends the user to the app's system settings, where the camera
                            // permission can be turned on.
                            PermissionHelper.openAppSettings(context);

                        }
                    }
            );
            // Touches outside the dialog do not dismiss it, so only a back press reaches the
            // cancel listener.
            dialog.setCanceledOnTouchOutside(false);
            // A cancel takes the same exit as the left button, so dismissing the dialog still
            // leaves the scan screen.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (backtoMain)
                        ((BaseActivity) context).finish();
                    else
                        RouteBuilder.create("sharepower://page/home").open(context);
                }
            });

        } else if (!dialog.isShowing()) {
            // Any exception thrown by show is printed and swallowed, so the caller goes on.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Has an empty body, so calling it releases nothing.
     */
    public void release(Context context) {
    }

    public void showIdentifyFailed() {
        showToast(App.sContenxt.getString(R.string.unable_to_identify_two_dimensional_code));
    }
}
