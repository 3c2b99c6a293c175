/*
 * Binds the reading screen's views to fields of a ReadActivity and routes clicks to it, using
 * ButterKnife's Unbinder contract. The constructor looks up each view by id in the source
 * hierarchy, casts it into the activity's field, and gives each clickable view a debounced
 * listener that calls the activity's single click(View) handler. The clickable views are also kept
 * here, so that unbind can detach their listeners. unbind may run only once after construction. It
 * nulls every activity field it set and every listener it added, so that no view is left referring
 * to the activity.
 */
package com.galnolix.reader.reading;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundTextView;
import com.galnolix.huawei.R;
import com.galnolix.reader.reading.widget.PageView;

public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it both as the object to clear and as the
   * guard against a second call.
   */
  private ReadActivity target;

  /**
   * Each of these ten fields keeps a clickable view only so that unbind can remove its listener;
   * the activity fields alone would not cover iv_more and iv_share, which have no activity field.
   */
  private View categoryView;

  private View nightModeView;

  private View settingView;

  private View addBookMarkView;

  private View bookMarkListView;

  private View downloadAllView;

  private View rewardView;

  private View buyView;

  private View moreView;

  private View shareView;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    View view;
    // Finds the view by id and casts it in one step; the quoted text only names the field in the
    // error raised when the view is absent or of another type.
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.readerBottomView = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'readerBottomView'", LinearLayout.class);
    target.mBtnPreChapter = Utils.findRequiredViewAsType(source, R.id.btn_pre_chapter, "field 'mBtnPreChapter'", TextView.class);
    target.mSbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'mSbChapterProgress'", SeekBar.class);
    target.mBtnNxtChapter = Utils.findRequiredViewAsType(source, R.id.btn_nxt_chapter, "field 'mBtnNxtChapter'", TextView.class);
    // Clickable views take two steps: find the raw view once, then cast it for the field, so that
    // the same instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.read_tv_category, "field 'mTvCategory' and method 'click'");
    target.mTvCategory = Utils.castView(view, R.id.read_tv_category, "field 'mTvCategory'", ImageView.class);
    categoryView = view;
    // Every listener here forwards to the same target.click, so that method has to tell the
    // buttons apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_night_mode, "field 'mTvNightMode' and method 'click'");
    target.mTvNightMode = Utils.castView(view, R.id.read_tv_night_mode, "field 'mTvNightMode'", ImageView.class);
    nightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_setting, "field 'mTvSetting' and method 'click'");
    target.mTvSetting = Utils.castView(view, R.id.read_tv_setting, "field 'mTvSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_bookmark, "field 'mBtnAddBookMark' and method 'click'");
    target.mBtnAddBookMark = Utils.castView(view, R.id.tv_add_bookmark, "field 'mBtnAddBookMark'", TextView.class);
    addBookMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bookmark_list, "field 'mBtnBookMarkList' and method 'click'");
    target.mBtnBookMarkList = Utils.castView(view, R.id.tv_bookmark_list, "field 'mBtnBookMarkList'", TextView.class);
    bookMarkListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_download_whole_book, "field 'mBtnDownloadAll' and method 'click'");
    target.mBtnDownloadAll = Utils.castView(view, R.id.tv_download_whole_book, "field 'mBtnDownloadAll'", TextView.class);
    downloadAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.reader_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_reward, "field 'mBtnReward' and method 'click'");
    target.mBtnReward = Utils.castView(view, R.id.iv_reward, "field 'mBtnReward'", ImageView.class);
    rewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // Bound as a plain View with no cast, so any view type at root_layout is accepted.
    target.mRoot = Utils.findRequiredView(source, R.id.root_layout, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTopBtnBuy' and method 'click'");
    // Cast to RoundTextView, so the layout must use that widget (or a subclass) for tv_buy or the
    // cast fails.
    target.mTopBtnBuy = Utils.castView(view, R.id.tv_buy, "field 'mTopBtnBuy'", RoundTextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // The more and share buttons only get a listener; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.iv_more, "method 'click'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'click'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadActivity target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of failing later on a
    // null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the guard trips even if something below throws.
    this.target = null;

    // Nulling each bound field lets the activity drop its references to the view tree.
    target.mPvPage = null;
    target.mTvPageTip = null;
    target.readerBottomView = null;
    target.mBtnPreChapter = null;
    target.mSbChapterProgress = null;
    target.mBtnNxtChapter = null;
    target.mTvCategory = null;
    target.mTvNightMode = null;
    target.mTvSetting = null;
    target.mBtnAddBookMark = null;
    target.mBtnBookMarkList = null;
    target.mBtnDownloadAll = null;
    target.mToolbar = null;
    target.mBtnReward = null;
    target.mRoot = null;
    target.mTopBtnBuy = null;

    // The anonymous listeners capture target, so each must be detached for the views to stop
    // holding the activity; the saved views are then dropped as well.
    categoryView.setOnClickListener(null);
    categoryView = null;
    nightModeView.setOnClickListener(null);
    nightModeView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    addBookMarkView.setOnClickListener(null);
    addBookMarkView = null;
    bookMarkListView.setOnClickListener(null);
    bookMarkListView = null;
    downloadAllView.setOnClickListener(null);
    downloadAllView = null;
    rewardView.setOnClickListener(null);
    rewardView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
