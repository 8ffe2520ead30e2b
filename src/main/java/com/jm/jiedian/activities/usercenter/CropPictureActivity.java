/*
 * Loads the picture named by the Pic_Uri extra into the crop layout, then waits for one of the two
 * buttons. The sure button runs saveClip. saveClip asks ClipImageLayout for the framed square and
 * writes it to the file named by the Upload_file_Path and Upload_file_Name extras. The caller
 * learns of success only through RESULT_OK; the result carries no data. If the picture cannot be
 * read, the screen shows a toast and closes before any listener is set.
 */
package com.jm.jiedian.activities.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ClipImageLayout;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.tools.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The in-app avatar crop: shows the picture at Pic_Uri in a square frame; "sure" writes the
 * framed part as a JPEG to Upload_file_Path/Upload_file_Name and answers RESULT_OK, "cancel"
 * closes without a result.
 */
public class CropPictureActivity extends BaseActivity {

    TextView btSure;
    TextView btCancel;
    ClipImageLayout mClipImageLayout;

    @Override
    public void initData() {
        Bitmap bitmap = null;
        // Any failure while opening or decoding leaves bitmap null, including a Pic_Uri extra that
        // cannot be opened. The stream is closed by try-with-resources in every case.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("Pic_Uri")))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap covers both a thrown exception and a stream BitmapFactory could not
        // decode. The screen closes without setResult, so the caller sees RESULT_CANCELED.
        if (bitmap == null) {
            ToastUtils.show("图片异常，请稍后重试！");
            finish();
            return;
        }
        mClipImageLayout.setImageBitmap(bitmap);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void saveClip() {
        Bitmap clip = mClipImageLayout.clip();
        // A file already at that path is overwritten.
        File file = new File(getIntent().getStringExtra("Upload_file_Path"), getIntent().getStringExtra("Upload_file_Name"));
        try (OutputStream out = new FileOutputStream(file)) {
            clip.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("图片异常，请稍后重试！");
            return;
        }
        // This is reached only after the stream closed without an IOException, so RESULT_OK means
        // the JPEG was written.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_picture;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
