/*
 * Translucent prompt that offers to open the Wi-Fi screen. It cannot be cancelled by back or
 * outside taps, so only its two buttons close it. Cancel just dismisses, and confirm dismisses and
 * then starts WiFiMainActivity.
 */
package com.jm.jiedian.activities.wifi.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.wifi.WiFiMainActivity;

public class WiFiSplashDialog extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is in place when the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_translucent);
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_wifi_splash, container, false);
        Button cancelBtn = rootView.findViewById(R.id.btn_cancel);
        Button sureBtn = rootView.findViewById(R.id.btn_sure);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiSplashDialog.this.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WiFiSplashDialog.this.dismiss();
                // Uses the clicked view's context to launch the activity after the dialog is
                // dismissed.
                startActivity(new Intent(v.getContext(), WiFiMainActivity.class));
            }
        });

        return rootView;
    }
}
