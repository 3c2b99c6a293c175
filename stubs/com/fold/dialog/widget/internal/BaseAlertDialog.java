/*
 * Stand-in for com.fold.dialog.widget.internal.BaseAlertDialog (the maker's dialog library; not
 * served by any registry). Written from LoadingDialogHelper and AuthCodeDialog: an alert with a
 * title, a content text and one to three buttons. The constructor makes the container, title,
 * content, button row and button views; a subclass's onCreateView arranges them (making the
 * divider lines) and setUiBeforShow applies the settings below.
 *
 * Buttons: with btnNum 1 only the middle button shows, with 2 the left and right ones, with 3
 * left, middle and right. The n-th entry of btnText/btnTextColor/btnTextSize and of
 * setOnButtonClickListeners goes to the n-th shown button, left to right. A button without a
 * listener dismisses the dialog; a listener decides itself whether to dismiss.
 */
package com.fold.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fold.dialog.listener.OnDialogButtonListener;
import com.fold.dialog.widget.base.BaseDialog;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

    /** Root of the alert; holds everything below. */
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    /** Line under the title; made by the subclass. */
    protected View mVLineTitle;
    protected TextView mTvContent;
    /** Line above the buttons; made by the subclass. */
    protected View mVLineHorizontal;
    /** Row of the buttons. */
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    /** Line between the left and the middle button; made by the subclass. */
    protected View mVLineVertical;
    protected TextView mTvBtnMiddle;
    /** Line between the middle and the right button; made by the subclass. */
    protected View mVLineVertical2;
    protected TextView mTvBtnRight;

    protected String mTitle = "温馨提示";
    protected boolean mIsTitleShow = true;
    protected int mTitleTextColor = Color.parseColor("#61AEDC");
    protected float mTitleTextSize = 22f;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#383838");
    protected float mContentTextSize = 17f;
    protected int mBtnNum = 2;
    protected String[] mBtnTexts = {"取消", "确定", "继续"};
    protected int[] mBtnTextColors = {Color.parseColor("#8a000000"), Color.parseColor("#8a000000"),
            Color.parseColor("#8a000000")};
    protected float[] mBtnTextSizes = {15f, 15f, 15f};
    protected int mBgColor = Color.WHITE;
    protected float mCornerRadius = 3f;
    protected OnDialogButtonListener[] mButtonListeners = new OnDialogButtonListener[0];

    public BaseAlertDialog(Context context) {
        super(context);
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);

        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);

        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = button(context);
        mTvBtnMiddle = button(context);
        mTvBtnRight = button(context);
    }

    private static TextView button(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    /** The buttons shown for the button count, left to right. */
    private TextView[] shownButtons() {
        switch (mBtnNum) {
            case 1:
                return new TextView[]{mTvBtnMiddle};
            case 3:
                return new TextView[]{mTvBtnLeft, mTvBtnMiddle, mTvBtnRight};
            default:
                return new TextView[]{mTvBtnLeft, mTvBtnRight};
        }
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        if (mVLineTitle != null) {
            mVLineTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        }
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);

        mTvContent.setGravity(mContentGravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);

        GradientDrawable background = new GradientDrawable();
        background.setColor(mBgColor);
        background.setCornerRadius(dp2px(mCornerRadius));
        mLlContainer.setBackground(background);

        TextView[] all = {mTvBtnLeft, mTvBtnMiddle, mTvBtnRight};
        TextView[] shown = shownButtons();
        for (TextView button : all) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
        if (mVLineVertical != null) {
            mVLineVertical.setVisibility(mBtnNum == 3 || mBtnNum == 2 ? View.VISIBLE : View.GONE);
        }
        if (mVLineVertical2 != null) {
            mVLineVertical2.setVisibility(mBtnNum == 3 ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < shown.length; i++) {
            TextView button = shown[i];
            button.setVisibility(View.VISIBLE);
            if (i < mBtnTexts.length) {
                button.setText(mBtnTexts[i]);
            }
            if (i < mBtnTextColors.length) {
                button.setTextColor(mBtnTextColors[i]);
            }
            if (i < mBtnTextSizes.length) {
                button.setTextSize(mBtnTextSizes[i]);
            }
            final OnDialogButtonListener listener = i < mButtonListeners.length ? mButtonListeners[i] : null;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onButtonClick();
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }

    /** The listeners of the shown buttons, left to right. */
    public void setOnButtonClickListeners(OnDialogButtonListener... listeners) {
        mButtonListeners = listeners == null ? new OnDialogButtonListener[0] : listeners;
        if (isShowing()) {
            setUiBeforShow();
        }
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T showTitle(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return self();
    }

    public T content(String content) {
        mContent = content;
        return self();
    }

    public T contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return self();
    }

    public T contentTextColor(int contentTextColor) {
        mContentTextColor = contentTextColor;
        return self();
    }

    /** In sp. */
    public T contentTextSize(float contentTextSize) {
        mContentTextSize = contentTextSize;
        return self();
    }

    /** 1 to 3 buttons; other values are ignored. */
    public T btnNum(int btnNum) {
        if (btnNum >= 1 && btnNum <= 3) {
            mBtnNum = btnNum;
        }
        return self();
    }

    public T btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return self();
    }

    public T btnTextColor(int... btnTextColors) {
        mBtnTextColors = btnTextColors;
        return self();
    }

    /** In sp. */
    public T btnTextSize(float... btnTextSizes) {
        mBtnTextSizes = btnTextSizes;
        return self();
    }

    public T bgColor(int bgColor) {
        mBgColor = bgColor;
        return self();
    }

    /** In dp. */
    public T cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return self();
    }
}
