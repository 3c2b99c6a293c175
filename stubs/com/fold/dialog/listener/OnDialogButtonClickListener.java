/*
 * Stand-in for com.fold.dialog.listener.OnDialogButtonClickListener (the maker's dialog library;
 * not served): told when the dialog button it was set for is pressed.
 */
package com.fold.dialog.listener;

public interface OnDialogButtonClickListener {

    void onClick();
}
