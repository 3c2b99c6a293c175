package com.galnolix.huawei.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.huawei.event.EventDispatcher;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's fragments, hosted by a {@link BaseActivity}.
 *
 * <p>Subclasses give their view in {@link #inflate}; its {@code @BindView} fields are bound right
 * after. With {@link #isRegisterEventBus()} true the fragment gets EventBus events from onCreate to
 * onDestroy. Visibility to the user (resumed, not hidden, visible hint) is tracked and reported to
 * {@link #onVisibilityChangedToUser} on every change, and drives the page statistics under
 * {@link #mPagename}.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Page name for the statistics; the class name unless {@link #setPagename(String)} changes it.
     */
    protected String mPagename = getClass().getSimpleName();

    private BaseActivity mAttachActivity;

    private Unbinder unbinder;

    private boolean mFragmentVisible;

    /**
     * The status bar styling this fragment set up in {@link #initImmersionBar()}; destroyed with
     * the fragment.
     */
    protected ImmersionBar mImmersionBar;

    /**
     * Creates clazz through its no-argument constructor with args as its arguments; null args give
     * an empty Bundle (ProfileFragment closes its host when it has no arguments, and MainActivity
     * passes null). Returns null when the class cannot be instantiated.
     */
    public static <T extends Fragment> T newInstance(Class<T> clazz, Bundle args) {
        try {
            T fragment = clazz.newInstance();
            fragment.setArguments(args != null ? args : new Bundle());
            return fragment;
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            Log.e("Fragment", "cannot create " + clazz.getName(), e);
            return null;
        }
    }

    /**
     * The fragment's view, as onCreateView would return it.
     */
    protected abstract View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Return true to receive EventBus events in this fragment's {@code @Subscribe} methods.
     */
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mAttachActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventDispatcher.getInstance().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflate(inflater, container, savedInstanceState);
        if (view != null) {
            unbinder = ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    /**
     * Return true to style the status bar from this fragment through {@link #initImmersionBar()}.
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    /**
     * Sets up {@link #mImmersionBar} for this fragment; called once its activity is created when
     * {@link #isImmersionBarEnabled()} is true.
     */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility(!isHidden() && getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            updateVisibility(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            updateVisibility(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
            mImmersionBar = null;
        }
        if (isRegisterEventBus()) {
            EventDispatcher.getInstance().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAttachActivity = null;
    }

    private void updateVisibility(boolean visible) {
        if (visible == mFragmentVisible) {
            return;
        }
        boolean fromInvisibleToVisible = visible && !mFragmentVisible;
        mFragmentVisible = visible;
        onVisibilityChangedToUser(visible, visible && isParentVisible(), fromInvisibleToVisible);
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof BaseFragment) {
            return ((BaseFragment) parent).isFragmentVisible();
        }
        return parent.isVisible();
    }

    /**
     * Told each time the fragment becomes visible to the user or stops being so.
     * isReallyVisible also needs a visible parent fragment; isFromInvisibleToVisible is true when
     * it has just turned visible.
     */
    protected void onVisibilityChangedToUser(boolean isVisibleToUser, boolean isReallyVisible,
                                             boolean isFromInvisibleToVisible) {
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(mPagename);
        } else {
            MobclickAgent.onPageEnd(mPagename);
        }
    }

    /**
     * Whether the fragment is visible to the user now.
     */
    public boolean isFragmentVisible() {
        return mFragmentVisible;
    }

    public void setPagename(String pagename) {
        this.mPagename = pagename;
    }

    /**
     * The fragment's view; throws when there is none (before onCreateView or after
     * onDestroyView).
     */
    @NonNull
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view now");
        }
        return view;
    }

    /**
     * The hosting activity while attached, otherwise null.
     */
    public BaseActivity getAttachActivity() {
        return mAttachActivity;
    }

    /**
     * True while the fragment is added to an activity; async results check it before touching
     * the fragment's views.
     */
    public boolean isAttach() {
        return getActivity() != null && isAdded() && !isDetached();
    }
}
