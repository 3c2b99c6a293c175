package com.galnolix.huawei.view.widget.searchview;

/**
 * Called by SearchView when the user starts a search (the search key of the keyboard or the
 * search button), with the text of the box as it is.
 */
public interface OnClickSearchListener {
    void onClickSearch(String txtKey);
}
