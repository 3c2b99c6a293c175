package com.galnolix.huawei.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnolix.huawei.R;

/**
 * The main screen's bottom bar: BottomNavigationView with switches for its label animation and
 * shifting, item selection by index, and a typeface per item.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * false keeps the selected label the same size as the others, so nothing scales on selection.
     */
    public void enableAnimation(boolean enable) {
        if (!enable) {
            setItemTextAppearanceActive(R.style.BottomNavigationLabel);
            setItemTextAppearanceInactive(R.style.BottomNavigationLabel);
        }
    }

    /**
     * false shows every label all the time instead of only the selected one.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * false keeps the items in place when one is selected.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Sets the typeface of the labels of the item at position; null gives the default typeface.
     */
    public void setItemStyle(int position, Typeface typeface) {
        View item = getItemView(position);
        if (item != null) {
            applyTypeface(item, typeface == null ? Typeface.DEFAULT : typeface);
        }
    }

    /**
     * Selects the item at index as a tap would, telling the selection listener.
     */
    public void setCurrentItem(int index) {
        Menu menu = getMenu();
        if (index >= 0 && index < menu.size()) {
            setSelectedItemId(menu.getItem(index).getItemId());
        }
    }

    /**
     * The index of the selected item, or -1 when none is selected.
     */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private View getItemView(int position) {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return null;
        }
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        return position >= 0 && position < menuView.getChildCount() ? menuView.getChildAt(position) : null;
    }

    private static void applyTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
