/*
 * Stand-in for com.fold.dialog.callback.DialogButtonCallback (the maker's dialog library; not
 * served): told when the dialog's positive button is pressed.
 */
package com.fold.dialog.callback;

public interface DialogButtonCallback {

    void onPositive();
}
