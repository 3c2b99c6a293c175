/*
 * Full-screen, non-cancelable overlay that shows guide images from assets and closes on a tap. The
 * constructor sets up the window and loads image 0; taps on the image go to onClick, which either
 * dismisses the dialog or loads the next index through showGuide.
 */
package com.galnolix.reader.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galnolix.huawei.R;
import com.galnolix.reader.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class GuideDialog extends Dialog implements View.OnClickListener {


    private ImageView guideImage;
    private int clickCount = 0;
    /**
     * Asset paths indexed by clickCount; showGuide reads guideImages[index], so the index has to
     * stay below the array length.
     */
    private String[] guideImages = new String[]{"guide/guide.png"};
    private AssetManager assets;

    public GuideDialog(@NonNull Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView, or Android throws.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_reader_guide);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = -1;
            lp.gravity = Gravity.BOTTOM;
            lp.dimAmount = 0;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(R.color.read_guide_bg);
        }
        // Back key and outside touches are ignored, so tapping the image is the way to close the
        // dialog here.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        guideImage = findViewById(R.id.iv);
        guideImage.setOnClickListener(this);
        assets = getContext().getResources().getAssets();
        showGuide(0);
    }

    @Override
    public void onClick(View v) {
        // Dismisses while clickCount is zero or more; a negative count would instead advance to
        // the next image.
        if (clickCount >= 0) {
            dismiss();
        } else {
            clickCount++;
            showGuide(clickCount);
        }
    }

    private void showGuide(int index) {
        InputStream open = null;
        try {
            // A missing asset raises IOException, which is logged and leaves the image view as it
            // was; finally closes the stream in every case.
            open = assets.open(guideImages[index]);
            Bitmap bmp = BitmapFactory.decodeStream(open);
            guideImage.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(open);
        }

    }
}
