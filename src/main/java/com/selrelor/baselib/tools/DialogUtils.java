/*
 * Shows and dismisses dialogs from any thread. When called off the main looper, each call is
 * posted through SingleContainer.getMainHandler() and then runs the same checks. Before acting,
 * the dialog's context is unwrapped to find its Activity. Nothing happens when no Activity is
 * found, or when it is finishing (for show) or destroyed (for dismiss).
 */
package com.selrelor.baselib.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;

/**
 * Dialog 工具
 *
 * 使用 方法取代直接调用 dialog.show()
 */

public class DialogUtils {

    public static void showDialog(final Dialog dialog){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialogOnMain(dialog);
        }else {
            // The Runnable captures the dialog, so its isShowing state and its Activity are
            // checked when the post runs, not at call time.
            SingleContainer.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showDialogOnMain(dialog);
                }
            });
        }
    }


    static void showDialogOnMain(Dialog dialog){
        // 只显示一次
        if (null == dialog || dialog.isShowing()){
            return;
        }
        Activity activity = getActivityFromDialog(dialog);
        // 判断 activity 是否做合法性判断
        if (null == activity || activity.isFinishing()){
            Log.d("Dialog shown failed:","The Dialog bind's Activity was recycled or finished!");
            return;
        }
        dialog.show();
    }

    /**
     * 从 dialog 中获取 Activity
     * @param dialog
     * @return
     */
    static Activity getActivityFromDialog(Dialog dialog){
        // Activity is itself a ContextThemeWrapper, so the loop peels off wrappers until it
        // reaches one. Any context that is not a ContextThemeWrapper, such as an application
        // context, ends the walk with null.
        Context dialogContext = dialog.getContext();
        while (dialogContext instanceof ContextThemeWrapper) {
            if (dialogContext instanceof Activity) {
                return (Activity) dialogContext;
            } else {
                // ContextThemeWrapper 可能层层包装，逐层取 baseContext
                dialogContext = ((ContextThemeWrapper)dialogContext).getBaseContext();
            }
        }
        return null;
    }

    /**
     * 在子线程也能关闭 dailog
     * @param dialog
     */
    public static void dismissDialog(final Dialog dialog){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialogOnMain(dialog);
        }else {
            SingleContainer.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogOnMain(dialog);
                }
            });
        }
    }

    static void dismissDialogOnMain(Dialog dialog){
        // 只关闭正在显示的 dialog
        if (null == dialog || !dialog.isShowing()){
            return;
        }
        Activity activity = getActivityFromDialog(dialog);
        // 判断 activity 是否做合法性判断
        if (null == activity || activity.isDestroyed()){
            return;
        }
        dialog.dismiss();
    }

}
