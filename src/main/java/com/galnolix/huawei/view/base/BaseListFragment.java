package com.galnolix.huawei.view.base;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.PageLoader;
import com.galnolix.huawei.model.api.APIError;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen: a RecyclerView filled page by page by a {@link PageLoader}.
 *
 * <p>D is the item type, P the loader and A the adapter. The layout ({@link #getLayoutId()}) holds
 * a RecyclerView with id recycler_view and may hold a SwipeRefreshLayout with id swipeLayout
 * (pull to refresh) and a view with id list_progress (the loading view of the first load).
 *
 * <ul>
 * <li>First load when the view is created: the loading view, or the refresh circle when pull to
 * refresh is on and {@link #useNormalLoading()} is false.</li>
 * <li>Pull to refresh and {@link #onRefresh()} load the first page again; the list is replaced
 * when it arrives.</li>
 * <li>Load more (unless {@link #isLoadMoreEnable()} is false) asks for the next page when the end
 * of the list shows; its items are appended. An empty page ends the list.</li>
 * <li>An empty first page shows the empty state and an error on the first page the error state,
 * both in the error view ({@link #getErrorLayout()}) as the adapter's empty view; tapping it
 * loads again. A failed next page offers a retry in the list's last row.</li>
 * </ul>
 */
public abstract class BaseListFragment<D, P extends PageLoader<?>, A extends BaseQuickAdapter<?, ?>>
        extends BaseFragment
        implements RefreshableView<D, P>, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Items asked for per page.
     */
    protected static final int PAGE_SIZE = 20;

    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The loading view of the first load; may be null.
     */
    protected View mNormalLoading;
    /**
     * The view shown for the empty and error states, made on the first of them.
     */
    protected View mErrorView;
    protected A mListAdapter;
    protected P mPresenter;
    /**
     * The last page has been loaded: load more stops until the next refresh.
     */
    protected boolean isEnd;

    protected abstract A createAdapter();

    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    /**
     * Layout of the empty and error view: ImageView iv_error_image, TextViews tv_error_desc (what
     * happened) and error_text (what to do).
     */
    protected int getErrorLayout() {
        return R.layout.layout_list_error;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * Divider of the rows; null for none.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Whether pull to refresh is on.
     */
    protected boolean isSwipeLayoutEnable() {
        return true;
    }

    /**
     * Whether further pages are loaded when the end of the list shows.
     */
    protected boolean isLoadMoreEnable() {
        return true;
    }

    /**
     * true shows the loading view, not the refresh circle, during the first load.
     */
    protected boolean useNormalLoading() {
        return false;
    }

    /**
     * true removes the list's last row at the end of the list instead of saying there is no more.
     */
    protected boolean goneLoadMoreEnd() {
        return false;
    }

    protected int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        firstLoad();
    }

    /**
     * Finds the views, creates the adapter and then the loader, and sets up the list. Subclasses
     * adding to it call super first.
     */
    protected void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        mNormalLoading = view.findViewById(R.id.list_progress);
        mErrorView = null;
        isEnd = false;

        mListAdapter = createAdapter();
        mPresenter = createPresenter();

        mRecyclerView.setLayoutManager(getLayoutManager());
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
        mRecyclerView.setAdapter(mListAdapter);
        if (isLoadMoreEnable()) {
            mListAdapter.setOnLoadMoreListener(this, mRecyclerView);
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.setColorSchemeColors(
                    ContextCompat.getColor(view.getContext(), R.color.colorAccent));
            mSwipeRefreshLayout.setEnabled(isSwipeLayoutEnable());
        }
    }

    /**
     * Loads the first page, with the loading view or the refresh circle.
     */
    protected void firstLoad() {
        if (mPresenter == null) {
            return;
        }
        if (useNormalLoading() || mSwipeRefreshLayout == null || !isSwipeLayoutEnable()) {
            startLoadingView();
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        mListAdapter.setEnableLoadMore(false);
        mPresenter.loadPage(getPageSize(), true);
    }

    /**
     * Loads the first page again; the list is replaced when it arrives.
     */
    @Override
    public void onRefresh() {
        if (mPresenter == null || mListAdapter == null) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        isEnd = false;
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else if (useNormalLoading()) {
            startLoadingView();
        }
        // no next page while the first one is coming again
        mListAdapter.setEnableLoadMore(false);
        mPresenter.loadPage(getPageSize(), true);
    }

    @Override
    public void onLoadMoreRequested() {
        if (mPresenter == null || mListAdapter == null) {
            return;
        }
        if (isEnd) {
            mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            return;
        }
        // no pull to refresh while the next page is coming
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        mPresenter.loadPage(getPageSize(), false);
    }

    /**
     * A loaded page: data is the whole list loaded so far. pullToRefresh tells that the load
     * started from the first page.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void refreshData(List<D> data, boolean pullToRefresh, APIError error) {
        if (mListAdapter == null || getView() == null) {
            return;
        }
        if (isShowLoading()) {
            stopLoadingView();
        }
        if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(true);
        }
        BaseQuickAdapter adapter = mListAdapter;
        adapter.setEnableLoadMore(isLoadMoreEnable());

        if (error != null) {
            handleError(error);
            return;
        }
        if (data == null || data.isEmpty()) {
            if (pullToRefresh) {
                handleError(null);
            } else {
                isEnd = true;
                adapter.loadMoreEnd(goneLoadMoreEnd());
            }
            return;
        }

        List<D> shown = adapter.getData();
        if (pullToRefresh || shown.isEmpty()) {
            isEnd = false;
            adapter.setNewData(new ArrayList<>(data));
        } else if (data.size() > shown.size() && data.get(0) == shown.get(0)) {
            // the loaders hand over the whole list so far: append what is new
            adapter.addData(new ArrayList<>(data.subList(shown.size(), data.size())));
        }
        adapter.loadMoreComplete();
    }

    /**
     * Shows error, or the empty state when error is null or says there is no data (codes 3 and
     * 6). On the first page the list shows the error view (a failed refresh of a shown list keeps
     * the list and tells the error in a toast); on a later page the list's last row says there is
     * no more data, or offers a retry.
     */
    protected void handleError(APIError error) {
        if (mListAdapter == null || getView() == null) {
            return;
        }
        boolean empty = error == null || error.errorCode == APIError.CODE_NO_MORE_DATA || error.errorCode == APIError.CODE_EMPTY;
        boolean firstPage = mPresenter == null || mPresenter.isRefresh()
                || mListAdapter.getData().isEmpty();

        if (!firstPage) {
            if (empty) {
                isEnd = true;
                mListAdapter.loadMoreEnd(goneLoadMoreEnd());
            } else {
                mListAdapter.loadMoreFail();
            }
            return;
        }

        if (empty) {
            isEnd = true;
            mListAdapter.setNewData(null);
        } else if (!mListAdapter.getData().isEmpty()) {
            ToastUtils.showShort(errorText(error));
            return;
        }
        showErrorView(error, empty);
    }

    private void showErrorView(APIError error, boolean empty) {
        if (mErrorView == null) {
            mErrorView = View.inflate(getContext(), getErrorLayout(), null);
        }
        ImageView image = mErrorView.findViewById(R.id.iv_error_image);
        if (image != null) {
            image.setImageResource(R.drawable.default_no_data);
        }
        TextView desc = mErrorView.findViewById(R.id.tv_error_desc);
        if (desc != null) {
            desc.setText(empty ? getString(R.string.list_empty) : errorText(error));
        }
        TextView hint = mErrorView.findViewById(R.id.error_text);
        if (hint != null) {
            hint.setText(R.string.list_tap_to_reload);
        }
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        mErrorView.setVisibility(View.VISIBLE);
        mListAdapter.setEmptyView(mErrorView);
    }

    private String errorText(APIError error) {
        if (error != null && error.errorCode == APIError.CODE_NO_NETWORK) {
            return getString(R.string.error_net_tip);
        }
        if (error != null && !TextUtils.isEmpty(error.errorUserMsg)) {
            return error.errorUserMsg;
        }
        return getString(R.string.list_load_failed);
    }

    /**
     * Shows the loading view over the list, which is hidden until {@link #stopLoadingView()}.
     */
    protected void startLoadingView() {
        if (mNormalLoading == null) {
            return;
        }
        mNormalLoading.setVisibility(View.VISIBLE);
        Drawable drawable = mNormalLoading.getBackground();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the loading view and shows the list.
     */
    protected void stopLoadingView() {
        if (mNormalLoading != null) {
            Drawable drawable = mNormalLoading.getBackground();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            mNormalLoading.setVisibility(View.GONE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the loading view shows.
     */
    protected boolean isShowLoading() {
        return mNormalLoading != null && mNormalLoading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }
}
