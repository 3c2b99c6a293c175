package com.galnolix.huawei.view.widget.CardGallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes a horizontal RecyclerView of cards (placed by GalleryScrollHelper) behave as a gallery:
 * a fling or drag settles with one card in the middle, the card in the middle is shown at full
 * size and the others smaller the farther they are from the middle. The current position is the
 * card nearest the middle.
 */
public class CardScaleHelper {

    /** Scale of a card one whole card away from the middle (or farther). */
    private static final float MIN_SCALE = 0.9f;

    private RecyclerView recyclerView;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int currentPosition;

    /**
     * The card to show in the middle when attached; afterwards it follows the scrolling.
     */
    public void setCurrentPosition(int position) {
        currentPosition = Math.max(0, position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        if (recyclerView.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Also called with 0, 0 after every layout, so new cards get their scale too.
                updateScales();
            }
        });
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        });
    }

    private void scrollToCurrent() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int count = recyclerView.getAdapter().getItemCount();
        if (count == 0 || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int position = Math.min(currentPosition, count - 1);
        float density = recyclerView.getResources().getDisplayMetrics().density;
        // A card after the first starts (margin included) this far from the list's left edge when
        // it is in the middle.
        int sideRoom = (int) (GalleryScrollHelper.SHOW_SIDE_WIDTH_DP * density + 0.5f);
        ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, position == 0 ? 0 : sideRoom);
    }

    /**
     * Scales every card by its distance from the list's middle and takes the nearest card as the
     * current position.
     */
    private void updateScales() {
        if (recyclerView == null) {
            return;
        }
        int width = recyclerView.getWidth();
        if (width <= 0) {
            return;
        }
        float middle = width / 2f;
        float density = recyclerView.getResources().getDisplayMetrics().density;
        float pageWidth = Math.max(1, GalleryScrollHelper.cardWidth(width, density)
                + 2 * (int) (GalleryScrollHelper.PAGE_PADDING_DP * density + 0.5f));
        float nearest = Float.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            float childMiddle = (child.getLeft() + child.getRight()) / 2f;
            float distance = Math.abs(childMiddle - middle);
            float fraction = Math.min(1f, distance / pageWidth);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (distance < nearest) {
                nearest = distance;
                int position = recyclerView.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    currentPosition = position;
                }
            }
        }
    }
}
