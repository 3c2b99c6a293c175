/*
 * Binds SearchFragment's four view fields: the constructor looks up each required view by id in
 * the given root view and assigns it, and unbind sets them back to null.
 */
package com.galnolix.huawei.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.widget.searchview.SearchView;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // A required lookup throws an error naming the field if the id is absent or the view has
    // another type.
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mHotSearch = Utils.findRequiredView(source, R.id.hot_search, "field 'mHotSearch'");
    target.mHistoryRecord = Utils.findRequiredView(source, R.id.historyRecord, "field 'mHistoryRecord'");
    target.mLlHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'mLlHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mHotSearch = null;
    target.mHistoryRecord = null;
    target.mLlHistory = null;
  }
}
