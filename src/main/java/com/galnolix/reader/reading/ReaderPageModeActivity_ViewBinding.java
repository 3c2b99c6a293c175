/*
 * Binds the page-mode screen's three check marks and three option rows to fields of a
 * ReaderPageModeActivity. Each row gets a debounced listener that calls onViewClicked. The rows
 * are also kept here so that unbind can detach those listeners. unbind works once and then throws
 * on any further call.
 */
package com.galnolix.reader.reading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;

public class ReaderPageModeActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; checked there to reject a second call.
   */
  private ReaderPageModeActivity target;

  /**
   * Kept only so that unbind can remove the listeners set on these three rows.
   */
  private View coverView;

  private View simulationView;

  private View noneView;

  @UiThread
  public ReaderPageModeActivity_ViewBinding(final ReaderPageModeActivity target, View source) {
    this.target = target;

    View view;
    // Check marks get fields but no listener; only the rows respond to clicks.
    target.rbCoverSelect = Utils.findRequiredViewAsType(source, R.id.rb_cover_select, "field 'rbCoverSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_cover, "field 'rbCover' and method 'onViewClicked'");
    target.rbCover = Utils.castView(view, R.id.rb_cover, "field 'rbCover'", RelativeLayout.class);
    coverView = view;
    // The debounced listener forwards to onViewClicked, which picks the mode by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbSimulationSelect = Utils.findRequiredViewAsType(source, R.id.rb_simulation_select, "field 'rbSimulationSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_simulation, "field 'rbSimulation' and method 'onViewClicked'");
    target.rbSimulation = Utils.castView(view, R.id.rb_simulation, "field 'rbSimulation'", RelativeLayout.class);
    simulationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rbNoneSelect = Utils.findRequiredViewAsType(source, R.id.rb_none_select, "field 'rbNoneSelect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rb_none, "field 'rbNone' and method 'onViewClicked'");
    target.rbNone = Utils.castView(view, R.id.rb_none, "field 'rbNone'", RelativeLayout.class);
    noneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderPageModeActivity target = this.target;
    // A second call throws rather than dereferencing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbCoverSelect = null;
    target.rbCover = null;
    target.rbSimulationSelect = null;
    target.rbSimulation = null;
    target.rbNoneSelect = null;
    target.rbNone = null;

    // Detaching each listener drops the row's reference to the activity captured in the anonymous
    // class.
    coverView.setOnClickListener(null);
    coverView = null;
    simulationView.setOnClickListener(null);
    simulationView = null;
    noneView.setOnClickListener(null);
    noneView = null;
  }
}
