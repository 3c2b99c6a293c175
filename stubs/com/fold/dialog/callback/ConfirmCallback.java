/*
 * Stand-in for com.fold.dialog.callback.ConfirmCallback (the maker's dialog library; not served):
 * told when the user confirms.
 */
package com.fold.dialog.callback;

public interface ConfirmCallback {

    void onConfirm();
}
