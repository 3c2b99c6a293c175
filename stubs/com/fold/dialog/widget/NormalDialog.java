/*
 * Stand-in for com.fold.dialog.widget.NormalDialog (the maker's dialog library; not served by any
 * registry). Written from LoadingDialogHelper: the plain BaseAlertDialog layout, top to bottom
 * the title, a line, the content, a line and the row of buttons split by vertical lines.
 */
package com.fold.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fold.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    private static final int LINE_COLOR = Color.parseColor("#DCDCDC");

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        int match = LinearLayout.LayoutParams.MATCH_PARENT;
        int wrap = LinearLayout.LayoutParams.WRAP_CONTENT;

        mTvTitle.setPadding(dp2px(20), dp2px(15), dp2px(20), dp2px(10));
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(match, wrap));

        mVLineTitle = line();
        mLlContainer.addView(mVLineTitle, new LinearLayout.LayoutParams(match, 1));

        mTvContent.setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20));
        mTvContent.setMinHeight(dp2px(68));
        mLlContainer.addView(mTvContent, new LinearLayout.LayoutParams(match, wrap));

        mVLineHorizontal = line();
        mLlContainer.addView(mVLineHorizontal, new LinearLayout.LayoutParams(match, 1));

        int buttonHeight = dp2px(45);
        mLlBtns.addView(mTvBtnLeft, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        mVLineVertical = line();
        mLlBtns.addView(mVLineVertical, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnMiddle, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        mVLineVertical2 = line();
        mLlBtns.addView(mVLineVertical2, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnRight, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(match, wrap));

        return mLlContainer;
    }

    private View line() {
        View line = new View(mContext);
        line.setBackgroundColor(LINE_COLOR);
        return line;
    }
}
