/*
 * Butter Knife binding for WebFragment: the constructor looks up the web view, swipe layout and
 * root layout in source by id and assigns them to the fragment's fields, failing if any view is
 * missing or of the wrong type. unbind nulls those fields.
 */
package com.galnolix.huawei.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.webview.NestedScrollingWebView;
import com.galnolix.huawei.view.widget.NumbSwipeRefreshLayout;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", NestedScrollingWebView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", NumbSwipeRefreshLayout.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mSwipeLayout = null;
    target.mRootLayout = null;
  }
}
