/*
 * Shows one bitmap full screen, with close and delete buttons bound by ButterKnife in onCreate.
 * Close only dismisses the dialog. Delete dismisses and then clicks the thumbnail ImageView the
 * dialog was opened from, so delete does whatever that view's click listener does.
 */
package com.jm.jiedian.activities.faultreport;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jm.jiedian.R;

public class FaultReportViewImageDialog extends Dialog {
    @BindView(R.id.large_image)
    ImageView largeImage;
    @BindView(R.id.close)
    ImageView closeIv;
    @BindView(R.id.delete)
    ImageView deleteIv;

    private Bitmap bitmap;

    private ImageView sourceImageView;

    public FaultReportViewImageDialog(Context context, Bitmap bitmap, ImageView imageView) {
        // The fullscreen no-title theme lets the image fill the screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.bitmap = bitmap;
        sourceImageView = imageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fault_report_view_image_dialog);
        // Binding must follow setContentView, since the views are looked up in that layout.
        ButterKnife.bind(this);

        largeImage.setImageBitmap(bitmap);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sourceImageView.performClick();
            }
        });
    }
}
