/*
 * Builds a captcha dialog on top of NormalDialog. onCreateView stacks the title, its divider, the
 * content text, the inflated captcha layout, a horizontal line and a three-button row into the
 * container. setUiBeforShow then loads the captcha image with caching off, and tapping the image
 * loads it again. A keyboard observer on the current activity's content view is created in
 * onCreateView. It is registered when the dialog attaches and removed when it detaches, so
 * onCreateView must run before attachment. While the keyboard is up, the dialog's parent slides up
 * whenever the keyboard would cover it.
 */
package com.galnolix.huawei.app.account.login.authcode;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galnolix.common.ActivityStackManager;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.comment.KeyboardHeightObserver;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;
import com.orhanobut.logger.Logger;

public class AuthCodeDialog extends com.fold.dialog.widget.NormalDialog
        implements KeyboardHeightObserver.KeyboardListener {

    private View authCodeLayout;
    private KeyboardHeightObserver keyboardObserver;
    private EditText authCodeInput;

    @Override
    public View onCreateView() {

        //--------show the action of keyboard
        keyboardObserver = new KeyboardHeightObserver(ActivityStackManager.getInstance()
                .currentActivity().findViewById(android.R.id.content));

        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);

        mVLineTitle = new View(mContext);
        mLlContainer.addView(mVLineTitle);


        //content setup
        mTvContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mLlContainer.addView(mTvContent);
        // Inflated with no parent, then placed between the content text and the horizontal line.
        authCodeLayout = View.inflate(getContext(), R.layout.layout_authcode, null);
        mLlContainer.addView(authCodeLayout);

        mVLineHorizontal = new View(mContext);
        // The divider spans the full width and is 1 pixel high.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mLlContainer.addView(mVLineHorizontal);

        // Three equal-weight cells of height dp2px(52.0F), separated by full-height dividers 1 pixel
        // wide.
        mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52.0F), 1.0f));
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical);

        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52.0F), 1.0f));
        mLlBtns.addView(mTvBtnMiddle);

        mVLineVertical2 = new View(mContext);
        mVLineVertical2.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mVLineVertical2);

        mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(52.0F), 1.0f));
        mLlBtns.addView(mTvBtnRight);

        // The button row is added last, so it sits below the horizontal line.
        mLlContainer.addView(mLlBtns);

        return mLlContainer;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. Removing the listener on detach stops keyboard events
        // from moving a dialog that is no longer shown.
        keyboardObserver.addListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        keyboardObserver.removeListener(this);
    }

    @Override
    public void setUiBeforShow() {
        // Views are looked up only after super.setUiBeforShow(), from the layout inflated in onCreateView().
        super.setUiBeforShow();

        // The captcha layout gets 15dp padding on each side and 20dp at the bottom.
        authCodeLayout.setPadding(dp2px(15.0F), 0, dp2px(15.0F), dp2px(20.0F));
        final ImageView imageView = authCodeLayout.findViewById(R.id.authcode_img);
        authCodeInput = authCodeLayout.findViewById(R.id.authcode_et);
        // Memory and disk caching are both off because the captcha URL never changes. With caching
        // on, a reload would show the old image instead of a new one.
        final RequestOptions options
                = new RequestOptions().centerInside()
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.white_50)
                .error(R.color.white_50);
        GlideUtils.loadImageWithOptions(GlideApp.with(authCodeLayout),
                APIManager.SECURITYCODE_PIC_CODE,
                imageView, options);
        // tapping the image reloads the captcha
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlideUtils.loadImageWithOptions(GlideApp.with(authCodeLayout),
                        APIManager.SECURITYCODE_PIC_CODE,
                        imageView, options);
            }
        });
    }

    /**
     * The constructor is protected, so only subclasses or classes in this package can create the
     * dialog.
     */
    protected AuthCodeDialog() {
        super(null);
    }


    @Override
    public void onKeyboardShown(int keyboardHeight) {

        Logger.d("----->show:" + keyboardHeight);
        ViewGroup parent = (ViewGroup) mLlContainer.getParent();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        Logger.d("y = " + y + ",x=" + x);
        // bottom is the gap between the parent's lower edge and the screen bottom. For example,
        // screen 1920 minus (y 900 + height 600) gives 420.
        int bottom = ScreenUtils.getScreenHeight() - (y + parent.getHeight());
        Logger.d("bottom = " + bottom + ", status=" + ScreenUtils.getStatusBarHeight());

        Logger.d("con-h = " + parent.getHeight());

        // The dialog moves only when the keyboard is taller than that gap. With keyboard 700, gap
        // 420 and status bar 60, it slides to -(700 - 420 + 60) = -340.
        if (keyboardHeight > bottom) {
            ObjectAnimator translationY = ObjectAnimator.ofFloat(parent,
                    "translationY", 0, -(keyboardHeight - bottom + ScreenUtils.getStatusBarHeight()));
            translationY.setDuration(300);
            translationY.setInterpolator(new AccelerateDecelerateInterpolator());
            translationY.start();
        }
    }

    @Override
    public void onKeyboardHidden() {
        Logger.d("----->hide");
        ViewGroup parent = (ViewGroup) mLlContainer.getParent();

        // Animating from the current translation back to 0 works whether or not onKeyboardShown
        // moved the parent.
        ObjectAnimator animator = ObjectAnimator.ofFloat(parent, "translationY", parent.getTranslationY(), 0);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }
}
