/*
 * Shows a loading dialog. Its views are looked up in onCreate, so a message set before then is
 * only stored, and bindMessage applies it once the views exist. show starts the loading image's
 * frame animation and plays the show animation on the content. When a dismiss animation is set,
 * dismiss puts the real close off until that animation ends or is cancelled. The dismissing flag
 * blocks repeated dismiss calls in the meantime. dismissNow stops the frame animation and closes
 * the window. The width is set when the window is attached.
 */
package com.galnolix.huawei.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.common.animation.BaseAnimatorSet;
import com.galnolix.huawei.R;

/**
 * A loading dialog: a running loading animation above a message. The show and dismiss animations
 * play on the dialog's content, and the width is a share of the screen width.
 */
public class ProgressDialog extends Dialog {

    /**
     * Kept so that bindMessage can apply it after onCreate has found the message view.
     */
    private CharSequence message;
    private BaseAnimatorSet showAnim;
    private BaseAnimatorSet dismissAnim;
    private float widthScale = 0.75f;
    /**
     * True while the dismiss animation runs. dismissNow and show clear it.
     */
    private boolean dismissing;

    private View contentView;
    private ImageView loadingView;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        // A window feature has to be requested before any content is set, so this is done in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        contentView = findViewById(R.id.progress_content);
        loadingView = findViewById(R.id.progress_image);
        messageView = findViewById(R.id.progress_message);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindMessage();
    }

    /**
     * The text under the animation; null or empty hides it.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        bindMessage();
    }

    public ProgressDialog showAnim(BaseAnimatorSet showAnim) {
        this.showAnim = showAnim;
        return this;
    }

    public ProgressDialog dismissAnim(BaseAnimatorSet dismissAnim) {
        this.dismissAnim = dismissAnim;
        return this;
    }

    /**
     * The dialog's width as a share of the screen width, e.g. 0.75f for three quarters.
     */
    public ProgressDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // A scale of 0 or below keeps the theme's width. Larger values are not capped, e.g. 0.75f
        // on a 1080 px screen gives 810 px.
        if (window != null && widthScale > 0) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        super.show();
        dismissing = false;
        Drawable drawable = loadingView == null ? null : loadingView.getBackground();
        // Only an AnimationDrawable background is started; any other background stays still.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        if (showAnim != null && contentView != null) {
            showAnim.listener(null).playOn(contentView);
        }
    }

    /**
     * Plays the dismiss animation first, when there is one, and closes the dialog at its end.
     */
    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        // Closes at once when there is no dismiss animation, when onCreate has not run, or when
        // the dialog is not showing.
        if (dismissAnim == null || contentView == null || !isShowing()) {
            dismissNow();
            return;
        }
        dismissing = true;
        dismissAnim.listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both the end and a cancel of the animation close the dialog.
                dismissNow();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismissNow();
            }
        }).playOn(contentView);
    }

    private void dismissNow() {
        dismissing = false;
        Drawable drawable = loadingView == null ? null : loadingView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        // The check skips super.dismiss when the dialog is no longer showing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void bindMessage() {
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
        // TextUtils.isEmpty hides the view for both a null and an empty message.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
