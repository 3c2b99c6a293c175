package com.galnolix.huawei.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear button at its end. The button shows while the field has focus and
 * holds text; a tap on it empties the field.
 */
public class EditTextClear extends AppCompatEditText {

    private Drawable clearDrawable;

    public EditTextClear(Context context) {
        this(context, null);
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Uses the drawable set at the end in the layout, or the platform's clear icon.
        Drawable[] drawables = getCompoundDrawablesRelative();
        clearDrawable = drawables[2] != null ? drawables[2]
                : ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            int size = (int) (getTextSize() * 1.4f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearButton();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    /**
     * Shows the clear button only while focused with text in the field.
     */
    private void updateClearButton() {
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = visible ? clearDrawable : null;
        if (drawables[2] != end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
        }
    }

    /**
     * True when the touch falls on the clear button at the end of the field.
     */
    private boolean isOnClearButton(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        if (drawables[2] == null) {
            return false;
        }
        int buttonWidth = drawables[2].getBounds().width() + getCompoundDrawablePadding() + getPaddingEnd();
        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            return event.getX() <= buttonWidth;
        }
        return event.getX() >= getWidth() - buttonWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isOnClearButton(event)) {
            Editable text = getText();
            if (text != null) {
                text.clear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
