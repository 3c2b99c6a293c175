/*
 * Detects the soft keyboard opening and closing by watching global layout passes on a root view
 * and comparing the visible window frame with the root height. Listeners are told only on a
 * transition, which the keyboardShowing flag tracks. When the activity is not full screen, the
 * status bar height is taken out of the reported keyboard height. Callers add and remove
 * listeners.
 */
package com.galnolix.huawei.comment;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.util.LinkedList;
import java.util.List;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private int keyboardHeight;
    private boolean keyboardShowing;
    private final List<KeyboardListener> listeners = new LinkedList<>();
    /**
     * Stays -1 if the system status_bar_height dimension is not found.
     */
    private int statusBarHeight = -1;

    public KeyboardHeightObserver(View rootView) {
        this(rootView, false);
    }

    public KeyboardHeightObserver(View rootView, boolean keyboardShowing) {
        this.rootView = rootView;
        this.keyboardShowing = keyboardShowing;
        // With a null root view the observer is created but never registered, so no callbacks
        // fire.
        if (rootView == null) return;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        int resourceId = rootView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = rootView.getContext().getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * 判断是否是全屏
     */
    public boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // Space hidden from the visible frame, mostly the keyboard plus the status bar. Example: a
        // 2000px root with an 1100px-tall visible frame gives 900, which is above the 500
        // threshold, so the keyboard counts as shown.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        // A quarter of the root height separates the keyboard from smaller insets such as the
        // status bar, and the flag makes each show or hide fire once.
        if (!keyboardShowing && heightDiff > rootView.getRootView().getHeight() / 4) {
            keyboardShowing = true;
            if (rootView.getContext() instanceof Activity) {
                // Outside full screen the visible frame also excludes the status bar, so its
                // height is subtracted from the reported keyboard height.
                if(!isFullScreen((Activity) rootView.getContext())) {
                    notifyKeyboardShown(heightDiff - statusBarHeight);
                } else {
                    notifyKeyboardShown(heightDiff);
                }
            } else {
                notifyKeyboardShown(heightDiff);
            }
        } else if (keyboardShowing && heightDiff < rootView.getRootView().getHeight() / 4) {
            keyboardShowing = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int heightDiff) {
        // The last reported height is stored in keyboardHeight.
        keyboardHeight = heightDiff;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(heightDiff);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
