/*
 * Stand-in for com.fold.dialog.listener.DialogClickListener (the maker's dialog library; not
 * served): told when the dialog's positive button is pressed.
 */
package com.fold.dialog.listener;

public interface DialogClickListener {

    void onPositiveClick();
}
