package com.selrelor.baselib.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request asks only for the permissions not yet granted, through a small
 * invisible fragment added to the activity that receives the system's answer, and then reports
 * exactly one outcome to the callback.
 */
public class PermissionHelper {

    static final String FRAGMENT_TAG = "PermissionHelper";
    static final int REQUEST_CODE = 0x7e1;

    /**
     * onPermanentlyDenied means the system no longer shows the dialog ("don't ask again", or a
     * policy); by default it goes on to onNeverAskAgain, so a callback may override either.
     */
    public static abstract class PermissionCallback {
        public abstract void onGranted();

        public abstract void onDenied();

        public void onPermanentlyDenied(Context context) {
            onNeverAskAgain(context);
        }

        public void onNeverAskAgain(Context context) {
        }
    }

    public static void requestCameraPermission(Context context, PermissionCallback callback) {
        request(context, callback, Manifest.permission.CAMERA);
    }

    /**
     * onGranted at once when everything is already granted. Otherwise the context must be a
     * FragmentActivity that can show the dialog; any other context gets onDenied.
     */
    public static void request(Context context, PermissionCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            callback.onDenied();
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Opens this app's page in the system settings, where the user can grant what was denied.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks once when created and removes itself when the answer comes. Retained across
     * configuration changes, so the callback survives a rotation while the dialog is up.
     */
    public static class PermissionFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null || callback == null) {
                // Rebuilt by the system after the process was gone: nobody waits for an answer.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            PermissionCallback result = callback;
            callback = null;
            Activity activity = getActivity();
            boolean granted = grantResults.length > 0;
            boolean permanently = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // No rationale after a denial means the system will not ask again.
                    if (!shouldShowRequestPermissionRationale(requested[i])) {
                        permanently = true;
                    }
                }
            }
            remove();
            if (granted) {
                result.onGranted();
            } else if (permanently) {
                result.onPermanentlyDenied(activity);
            } else {
                result.onDenied();
            }
        }

        void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
