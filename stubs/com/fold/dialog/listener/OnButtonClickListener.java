/*
 * Stand-in for com.fold.dialog.listener.OnButtonClickListener (the maker's dialog library; not
 * served): the button listener type the app's helpers take; one kind of OnDialogButtonListener.
 */
package com.fold.dialog.listener;

public interface OnButtonClickListener extends OnDialogButtonListener {
}
