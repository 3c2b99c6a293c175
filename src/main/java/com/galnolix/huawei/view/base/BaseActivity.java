/*
 * Base activity that adds shared behaviour to each subclass: view binding, toolbar lookup,
 * status-bar styling, analytics paging, logging and teardown. Subclasses tune it through the hooks
 * initialize, useEventDispatcher and useImmersionBar, which onCreate and setContentView consult.
 * Calling setContentView(int) binds views, finds the toolbar and applies the status-bar style, so
 * views and toolbar exist before subclass code uses them. A private LifecycleRegistry is moved
 * through CREATED, STARTED and DESTROYED so the shared EventDispatcher can observe those states.
 * onDestroy releases pending handler messages, the status-bar helper, the loading dialog and the
 * view bindings.
 */
package com.galnolix.huawei.view.base;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.common.swipeback.BGAKeyboardUtil;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.comment.LoadingDialogHelper;
import com.galnolix.huawei.event.EventDispatcher;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner {

    /**
     * True between onPause and the next onResume; false before the first pause.
     */
    private boolean paused;

    protected Toolbar toolbar;

    private Unbinder unbinder;

    /**
     * Created with the activity, so it posts to the main looper; onDestroy clears every pending
     * callback and message so none run after the activity is gone.
     */
    protected Handler handler = new Handler();

    protected EventDispatcher eventDispatcher;

    /**
     * Hook run in onCreate before the registry exists and before the dispatcher check, so a
     * subclass can set eventDispatcher here to skip the shared instance.
     */
    protected void initialize() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);

        initialize();

        // Created after initialize, so code in initialize cannot use the registry yet.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);

        // Any failure getting or registering the dispatcher is swallowed so the activity still
        // starts, possibly without the dispatcher observing.
        try {
            // Registers only when initialize left eventDispatcher null and the subclass opts in.
            if (eventDispatcher == null && useEventDispatcher()) {
                eventDispatcher = EventDispatcher.getInstance();
                lifecycleRegistry.addObserver(eventDispatcher);
            }
        } catch (Throwable ignore) {
        }

    }

    /**
     * Subclasses return false to keep the shared dispatcher off this activity's lifecycle.
     */
    protected boolean useEventDispatcher() {
        return true;
    }

    /**
     * Off by default; initImmersionBar returns at once unless a subclass returns true here.
     */
    protected boolean useImmersionBar() {
        return false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger.t("Activity").i(this.toString() + ", onStart");
        // Only CREATED, STARTED and DESTROYED are marked; resume and pause leave the registry
        // state unchanged.
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        Logger.t("Activity").i(this.toString() + ", onResume");
        // umeng begin
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        Logger.t("Activity").i(this.toString() + ", onPause");
        // umeng end
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        // A null token removes every callback and message queued on this handler.
        handler.removeCallbacksAndMessages(null);
        Logger.t("Activity").i(this.toString() + ", onDestroy");

        if (immersionBar != null) {
            immersionBar.destroy();
        }

        LoadingDialogHelper.dismissLoading();

        // Null before setContentView(int) runs and after a first unbind, so a repeat skips it.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Only this overload binds views and applies the toolbar and status-bar setup.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows inflation so the bound fields resolve to the new layout's views.
        unbinder = ButterKnife.bind(this);

        // Looked up before initImmersionBar, which picks its style from the toolbar's visibility.
        getToolbar();
        initImmersionBar();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.t("Activity").i(this.toString() + ", onDetachedFromWindow");
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Logger.t("Activity").i(this.toString() + ", onAttachFragment");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.t("Activity").i(this.toString() + ", onRestoreInstanceState");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.t("Activity").i(this.toString() + ", onAttachedToWindow");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logger.t("Activity").i(this.toString() + ", onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.t("Activity").i(this.toString() + ", onActivityResult");
    }

    /**
     * Lazily finds the view with id toolbar and installs it as the action bar with its title
     * hidden; a layout without one yields null and is searched again on the next call.
     */
    public Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }

        return toolbar;
    }

    public void setDefaultBackNavigation() {
        setBackNavigation(null);
    }

    /**
     * With a null listener the icon falls back to onBackPressed; does nothing when there is no
     * toolbar.
     */
    protected void setBackNavigation(View.OnClickListener navigationClickListener) {

        getToolbar();
        if (toolbar == null) {
            return;
        }

        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Zeroing both inset kinds, then setting only the start-with-navigation gap, leaves 14dp
        // between the back icon and the toolbar content.
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetStartWithNavigation(ConvertUtils.dp2px(14f));
        toolbar.setNavigationContentDescription(R.string.close_and_go_back);

        if (navigationClickListener != null) {
            toolbar.setNavigationOnClickListener(navigationClickListener);
        } else {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Does not call super; it hides the soft keyboard, finishes and plays the backward slide
     * transition.
     */
    @Override
    public void onBackPressed() {

        Logger.t("Activity").i(this.toString() + ", onBackPressed");
        BGAKeyboardUtil.closeKeyboard(this);
        finish();
        // Called right after finish so it replaces this activity's exit animation.
        overridePendingTransition(R.anim.bga_sbl_activity_backward_enter, R.anim.bga_sbl_activity_backward_exit);
    }



    /**
     * Null unless useImmersionBar returned true and ImmersionBar.with succeeded.
     */
    public ImmersionBar immersionBar;


    public void initImmersionBar() {
        try {
            if (!useImmersionBar()) {
                return;
            }

            // This first init sets a red status bar with dark font; the branch below
            // re-initialises over it with white.
            immersionBar = ImmersionBar.with(this);
            immersionBar.statusBarColor(R.color.red).statusBarDarkFont(true, 0.2f).init();

            // A visible toolbar gets a transparent white status bar with fitsSystemWindows;
            // otherwise only colour, dark font and keyboard handling are set.
            if (getToolbar() != null && toolbar.getVisibility() == View.VISIBLE) {
                immersionBar
                        .statusBarColor(R.color.white)
                        .fitsSystemWindows(true)                    //使用该属性,必须指定状态栏颜色
                        .transparentStatusBar()
                        .keyboardEnable(true)
                        .statusBarDarkFont(true)
                        .statusBarColor(R.color.white)                //修改为深色，必须同时设置状态栏颜色
                        .init();
            } else {
                immersionBar
                        .statusBarColor(R.color.white)
                        .keyboardEnable(true)
                        .statusBarDarkFont(true, 0.2f)
                        .init();
            }
        } catch (Throwable e) {
            // Styling errors are reported to Bugly and logged instead of crashing the screen.
            if (e != null) {
                CrashReport.postCatchedException(e); // bugly会将这个throwable上报
                Logger.t("CATCH_ERROR").e(e.toString());
            }
        }

    }

    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * Set in onCreate, so it is null before then; the dispatcher registered there observes it.
     */
    private LifecycleRegistry lifecycleRegistry;

}
