/*
 * Shows search results for a keyword as a book list built on BaseListFragment. The keyword comes
 * from the SEARCH_KEY argument in createPresenter, which also builds the presenter. New searches
 * from the box or from hot words change the presenter's key and call onRefresh instead of opening
 * a new fragment. Tapping a book opens its detail screen by bid. When loading reports no data,
 * handleError installs a no-data view that lists the hot words SearchFragment shared through
 * SearchHotModel.
 */
package com.galnolix.huawei.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.SearchResultPresenter;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.actvitity.BookDetailActivity;
import com.galnolix.huawei.view.adapter.BookInfoAdapter;
import com.galnolix.huawei.view.adapter.TextAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;
import com.galnolix.huawei.view.widget.searchview.OnClickSearchListener;
import com.galnolix.huawei.view.widget.searchview.SearchView;
import com.galnolix.huawei.viewmodel.SearchHotModel;

import java.util.List;

public class SearchResultFragment extends BaseListFragment<BookInfo, SearchResultPresenter, BookInfoAdapter> {


    @BindView(R.id.search_view)
    SearchView mSearchView;
    /**
     * Initial keyword read from the arguments in createPresenter.
     */
    private String txtKey;
    /**
     * This field and searchResultPresenter are set by createAdapter and createPresenter;
     * onViewCreated and the listeners use them, so those factories must have run first or they are
     * null.
     */
    private BookInfoAdapter bookListAdapter;
    private SearchResultPresenter searchResultPresenter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the keyword this screen was opened with.
        mSearchView.setText(txtKey);
        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                // Returns to the previous back-stack entry instead of finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        mSearchView.setOnClickSearch(new OnClickSearchListener() {
            @Override
            public void onClickSearch(String txtKey) {
                // The parameter is overwritten with the box's trimmed text; the txtKey field keeps
                // the keyword from the arguments.
                txtKey = mSearchView.getText().trim();
                if (StringUtils.isEmpty(txtKey)) {
                    ToastUtils.showShort("请输入搜索关键字");
                    return;
                }
                mSearchView.commitSearch();
                // Searches in place: the same presenter gets the new key and the list reloads
                // through onRefresh.
                searchResultPresenter.setSearchKey(txtKey);
                onRefresh();
            }
        });
        bookListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BookInfo> datas=bookListAdapter.getData();
                // Ignores the tap when the adapter holds no data.
                if (CollectionUtils.isNotEmpty(datas)){
                    String bid=datas.get(position).getBid();
                    BookDetailActivity.Companion.start(getAttachActivity(),bid);
                }
            }
        });
    }



    @Override
    public SearchResultPresenter createPresenter() {
        // getArguments() must be non-null here; switchToResult always supplies a bundle.
        txtKey = getArguments().getString(SearchFragment.SEARCH_KEY);
        searchResultPresenter = new SearchResultPresenter(this, txtKey);
        return searchResultPresenter;
    }

    @Override
    protected BookInfoAdapter createAdapter() {
        bookListAdapter = new BookInfoAdapter(R.layout.item_booklist_view);
        return bookListAdapter;
    }

    @Override
    protected void handleError(APIError error) {
        super.handleError(error);
        // Only the no-more-data and empty codes get the hot-word view; other errors are left to
        // super.handleError.
        if (error != null && (error.errorCode == APIError.CODE_NO_MORE_DATA || error.errorCode == APIError.CODE_EMPTY)){
            mErrorView = View.inflate(getAttachActivity(), R.layout.search_nodata_layout, null);
            View hotSearchView = mErrorView.findViewById(R.id.hot_search);
            RecyclerView recyclerView = hotSearchView.findViewById(R.id.recyclerView);

            // Stays hidden until the observer delivers a non-empty word list.
            hotSearchView.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));

            // With this fragment as owner, the observer is removed when the fragment is destroyed;
            // the one of an earlier error view is removed here. An already stored value is
            // delivered as soon as the fragment is active.
            ViewModelProviders.of(getActivity()).get(SearchHotModel.class).getHotWords().removeObservers(this);
            // The model is scoped to the activity, so it holds the words SearchFragment stored; if
            // that request failed or returned none, the section stays hidden.
            ViewModelProviders.of(getActivity()).get(SearchHotModel.class).getHotWords().observe(this, new Observer<List<String>>() {
                @Override
                public void onChanged(@Nullable List<String> hotWords) {
                    if (CollectionUtils.isNotEmpty(hotWords)){
                        hotSearchView.setVisibility(View.VISIBLE);
                        TextAdapter adapter = new TextAdapter(R.layout.item_hot_search, hotWords);
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                String item = adapter.getData().get(position);
                                mSearchView.setText(item);
                                mSearchView.commitSearch();
                                // A hot-word tap searches in place, the same way as the search
                                // button.
                                searchResultPresenter.setSearchKey(item);
                                onRefresh();
                            }
                        });
                    }else{
                        hotSearchView.setVisibility(View.GONE);
                    }
                }
            });
            // mErrorView becomes the list adapter's empty view.
            mListAdapter.setEmptyView(mErrorView);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp thick, inset 108dp from the left and 0 from the right.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(108.0F), 0)
                .size(ConvertUtils.dp2px(1.0F))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {

                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return bookListAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == bookListAdapter.getItemCount();
                    }
                })
                .build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_searchresult_layout;
    }

    @Override
    protected boolean useNormalLoading() {
        return true;
    }

}
