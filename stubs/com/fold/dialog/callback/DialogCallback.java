/*
 * Stand-in for com.fold.dialog.callback.DialogCallback (the maker's dialog library; not served).
 * Written from its callers: a callback for a two-button dialog that overrides what it needs.
 * A dialog given it as its callback calls onPositive or onNegative for the button pressed; a
 * dialog (or menu) given it for one button calls onConfirm, which by default runs onPositive.
 */
package com.fold.dialog.callback;

public abstract class DialogCallback implements ConfirmCallback, DialogButtonCallback {

    @Override
    public void onPositive() {
    }

    public void onNegative() {
    }

    @Override
    public void onConfirm() {
        onPositive();
    }
}
