package com.galnolix.huawei.view.widget.CardGallery;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and places the cards of a horizontal card gallery. Each card is as wide as the list
 * minus room on both sides, so that a centred card leaves a strip of its neighbours in view. The
 * first card gets that room on its left and the last card on its right, so both can be centred
 * too. Used by the adapter: attach when a card's view is made, bind on every bind.
 */
public class GalleryScrollHelper {

    /** Half the gap between two cards, in dp. */
    static final int PAGE_PADDING_DP = 6;
    /** How much of a neighbour card stays in view beside a centred card (plus the gap), in dp. */
    static final int SHOW_SIDE_WIDTH_DP = 26;

    private int sideRoom;
    private int pagePadding;

    /**
     * Sets the card's width from the list's width (the screen's when the list has no width yet).
     */
    public void attach(ViewGroup parent, View itemView) {
        float density = itemView.getResources().getDisplayMetrics().density;
        pagePadding = (int) (PAGE_PADDING_DP * density + 0.5f);
        sideRoom = (int) (SHOW_SIDE_WIDTH_DP * density + 0.5f);
        int listWidth = parent != null ? parent.getWidth() : 0;
        if (listWidth <= 0) {
            listWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = cardWidth(listWidth, density);
        itemView.setLayoutParams(params);
    }

    /**
     * The width of a card in a list listWidth pixels wide.
     */
    static int cardWidth(int listWidth, float density) {
        int pagePadding = (int) (PAGE_PADDING_DP * density + 0.5f);
        int sideRoom = (int) (SHOW_SIDE_WIDTH_DP * density + 0.5f);
        return Math.max(0, listWidth - 2 * (pagePadding + sideRoom));
    }

    /**
     * Sets the margins of the card at position: the gap on both sides, and the side room before
     * the first card and after the last one.
     */
    public void bind(View itemView, int position, int itemCount) {
        if (itemView == null) {
            return;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        int left = position == 0 ? pagePadding + sideRoom : pagePadding;
        int right = position == itemCount - 1 ? pagePadding + sideRoom : pagePadding;
        if (margins.leftMargin != left || margins.rightMargin != right) {
            margins.setMargins(left, margins.topMargin, right, margins.bottomMargin);
            itemView.setLayoutParams(margins);
        }
    }
}
