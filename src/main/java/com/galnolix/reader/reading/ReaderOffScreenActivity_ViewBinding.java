/*
 * Binds the screen-off-time screen's five check marks and five option rows to fields of a
 * ReaderOffScreenActivity. Each row gets a debounced click listener that calls onViewClicked.
 * unbind, allowed only once, clears those fields and listeners again. Views are looked up by id in
 * the given source tree, and any missing view is reported with the field's name.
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

public class ReaderOffScreenActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private ReaderOffScreenActivity target;

  /**
   * These five fields keep the clickable rows so that unbind can detach their listeners.
   */
  private View systemTimeView;

  private View time10View;

  private View time15View;

  private View time20View;

  private View timeNoView;

  @UiThread
  public ReaderOffScreenActivity_ViewBinding(final ReaderOffScreenActivity target, View source) {
    this.target = target;

    View view;
    // The check marks are bound as fields only and get no listener; the activity toggles their
    // visibility itself.
    target.mSystemSelect = Utils.findRequiredViewAsType(source, R.id.system_select, "field 'mSystemSelect'", ImageView.class);
    // The quoted text names both the field and the handler, for the error raised when system_time
    // is absent or not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.system_time, "field 'mSystemTime' and method 'onViewClicked'");
    target.mSystemTime = Utils.castView(view, R.id.system_time, "field 'mSystemTime'", RelativeLayout.class);
    systemTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five rows forward to the same onViewClicked, which branches on the view id.
        target.onViewClicked(v);
      }
    });
    target.mSelect10 = Utils.findRequiredViewAsType(source, R.id.select_10, "field 'mSelect10'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_10, "field 'mTime10' and method 'onViewClicked'");
    target.mTime10 = Utils.castView(view, R.id.time_10, "field 'mTime10'", RelativeLayout.class);
    time10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelect15 = Utils.findRequiredViewAsType(source, R.id.select_15, "field 'mSelect15'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_15, "field 'mTime15' and method 'onViewClicked'");
    target.mTime15 = Utils.castView(view, R.id.time_15, "field 'mTime15'", RelativeLayout.class);
    time15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelect20 = Utils.findRequiredViewAsType(source, R.id.select_20, "field 'mSelect20'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_20, "field 'mTime20' and method 'onViewClicked'");
    target.mTime20 = Utils.castView(view, R.id.time_20, "field 'mTime20'", RelativeLayout.class);
    time20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSelectNo = Utils.findRequiredViewAsType(source, R.id.select_no, "field 'mSelectNo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.time_no, "field 'mTimeNo' and method 'onViewClicked'");
    target.mTimeNo = Utils.castView(view, R.id.time_no, "field 'mTimeNo'", RelativeLayout.class);
    timeNoView = view;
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
    ReaderOffScreenActivity target = this.target;
    // Fails fast on a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity release the views.
    target.mSystemSelect = null;
    target.mSystemTime = null;
    target.mSelect10 = null;
    target.mTime10 = null;
    target.mSelect15 = null;
    target.mTime15 = null;
    target.mSelect20 = null;
    target.mTime20 = null;
    target.mSelectNo = null;
    target.mTimeNo = null;

    // Each anonymous listener holds target, so removing it stops the row from keeping the activity
    // alive.
    systemTimeView.setOnClickListener(null);
    systemTimeView = null;
    time10View.setOnClickListener(null);
    time10View = null;
    time15View.setOnClickListener(null);
    time15View = null;
    time20View.setOnClickListener(null);
    time20View = null;
    timeNoView.setOnClickListener(null);
    timeNoView = null;
  }
}
