package com.galnolix.huawei.view.appIntro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The intro's page dots: one dot per page in a centred row, the selected page's dot in the active
 * colour and the others in the inactive colour. createView builds the row; the other calls change
 * it afterwards.
 */
public class AppIntroIndicator {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private LinearLayout container;
    private Context context;
    private int count;
    private int selectedPosition = -1;
    private int activeColor = Color.WHITE;
    private int inactiveColor = Color.GRAY;

    public View createView(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        return container;
    }

    /**
     * Shows the row, or hides it while keeping its room (INVISIBLE).
     */
    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Rebuilds the row with count dots.
     */
    public void setCount(int count) {
        this.count = count;
        if (container == null) {
            return;
        }
        container.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (DOT_SIZE_DP * density + 0.5f);
        int margin = (int) (DOT_MARGIN_DP * density + 0.5f);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            container.addView(dot, params);
        }
        updateDots();
    }

    public void setActiveColor(int color) {
        activeColor = color;
        updateDots();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        updateDots();
    }

    /**
     * Marks the dot of position as active; a position outside the dots (e.g. -1) leaves all
     * inactive.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        updateDots();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getCount() {
        return count;
    }

    private void updateDots() {
        if (container == null) {
            return;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selectedPosition ? activeColor : inactiveColor);
            container.getChildAt(i).setBackground(dot);
        }
    }
}
