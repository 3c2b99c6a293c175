/*
 * Stand-in for com.fold.dialog.listener.OnDialogButtonListener (the maker's dialog library; not
 * served): the listener of one button of a BaseAlertDialog (see setOnButtonClickListeners).
 */
package com.fold.dialog.listener;

public interface OnDialogButtonListener {

    void onButtonClick();
}
