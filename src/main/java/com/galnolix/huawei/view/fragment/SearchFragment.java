/*
 * Shows the search entry screen: a search box, a grid of past searches and a grid of hot keywords
 * fetched from the API. onViewCreated wires the box, fills the history grid through queryHistory
 * and starts the hot-search request. That request's result sets the default keyword used as the
 * box's hint and shares the hot words through the activity-scoped SearchHotModel. The search
 * button, a history entry and a hot word each end in switchToResult, which replaces the activity
 * content with SearchResultFragment carrying the keyword. mTextWatcher keeps the hint in step with
 * the typed text, and that decides whether a search uses the hint or the text.
 */
package com.galnolix.huawei.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.FragmentUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.HotSearch;
import com.galnolix.huawei.view.adapter.SixItemTextAdapter;
import com.galnolix.huawei.view.adapter.TextAdapter;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.widget.searchview.OnClickSearchListener;
import com.galnolix.huawei.view.widget.searchview.SearchView;
import com.galnolix.huawei.viewmodel.SearchHotModel;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

public class SearchFragment extends BaseFragment {

    @BindView(R.id.search_view)
    SearchView mSearchView;
    /**
     * Bundle key under which switchToResult passes the keyword;
     * SearchResultFragment.createPresenter reads it back.
     */
    public static final String SEARCH_KEY = "search_key";
    /**
     * Default keyword from the hot-search response; null until that response arrives, and shown
     * again as the hint by mTextWatcher whenever the box is emptied.
     */
    private String defaultX;

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @BindView(R.id.hot_search)
    View mHotSearch;

    @BindView(R.id.historyRecord)
    View mHistoryRecord;

    @BindView(R.id.ll_history)
    LinearLayout mLlHistory;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before queryHistory below, which sets the layout manager and adapter on
        // this history grid.
        mRecyclerView = mHistoryRecord.findViewById(R.id.recyclerView);
        TextView btRight = mHistoryRecord.findViewById(R.id.bt_right);
        TextView head_title = mHistoryRecord.findViewById(R.id.head_title);
        head_title.setText("历史搜索");
        btRight.setVisibility(View.VISIBLE);
        // The hot section's header stays hidden until a non-null hot-search response shows it.
        mHotSearch.findViewById(R.id.view_head).setVisibility(View.GONE);

        queryHistory();

        mSearchView.setOnClickBack(new SearchView.OnClickBackListener() {
            @Override
            public void onClickBack() {
                getActivity().finish();
            }
        });
        mSearchView.setOnClickSearch(new OnClickSearchListener() {
            @Override
            public void onClickSearch(String txtKey) {
                // A non-empty hint means the box is empty, because mTextWatcher clears the hint as
                // soon as text is typed. With hint "novel" and nothing typed, "novel" is searched
                // and written into the box; after typing "sea" the hint is "" and "sea" is
                // searched.
                String trim = mSearchView.getTextHint().trim();
                if (StringUtils.isEmpty(trim)){
                    trim = mSearchView.getText().trim();
                }else{
                    mSearchView.setText(trim);
                }
                // Both hint and text are blank, so a toast asks for a keyword and no search
                // starts.
                if (StringUtils.isEmpty(trim)) {
                    ToastUtils.showShort("请输入搜索关键字");
                    return;
                }
                switchToResult(trim);
            }
        });

        // The watcher is added here and removed in onDestroyView, so each created view holds it
        // once.
        EditText et_search = mSearchView.getEt_search();
        if (et_search != null){
            et_search.addTextChangedListener(mTextWatcher);
        }

        APIManager.get().getApi().getHotSearch().enqueue(new ResponseResultCallback<HotSearch>() {
            @Override
            protected void onSuccess(Call<HotSearch> call, HotSearch hotSearch) {
                // The response can arrive after the fragment has left its activity, when its views
                // must not be touched.
                if (!isAttach()) return;
                if (hotSearch == null){
                    // With no response body, the whole history container is hidden along with the
                    // hot header.
                    mLlHistory.setVisibility(View.GONE);
                    mHotSearch.findViewById(R.id.view_head).setVisibility(View.GONE);
                    return;
                }

                mHotSearch.findViewById(R.id.view_head).setVisibility(View.VISIBLE);
                defaultX = hotSearch.getDefaultX();
                mSearchView.setTextHint(defaultX);
                List<String> hotList = hotSearch.getHot();
                if (!isDetached() && !CollectionUtils.isEmpty(hotList)) {
                    RecyclerView hotView = mHotSearch.findViewById(R.id.recyclerView);
                    hotView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
                    TextAdapter adapter = new TextAdapter(R.layout.item_hot_search, hotList);
                    hotView.setAdapter(adapter);
                    // Stored in the activity-scoped model so SearchResultFragment, under the same
                    // activity, can show these words in its no-data view.
                    ViewModelProviders.of(getActivity()).get(SearchHotModel.class).setHotWords(hotList);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            // Same path as a history tap: fill the box, commit the search on the
                            // view, then open the results.
                            String hotItem = adapter.getData().get(position);
                            mSearchView.setText(hotItem);
                            mSearchView.commitSearch();
                            switchToResult(hotItem);
                        }
                    });
                }
            }

            @Override
            protected void onFail(Call<HotSearch> call, APIError error) {
                super.onFail(call, error);
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the history kept by the search view and hides the section; the grid is
                // not rebuilt until the next queryHistory.
                mSearchView.clearHistory();
                mLlHistory.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Replaces the activity's whole content area with a SearchResultFragment whose arguments hold
     * txtKey under SEARCH_KEY; that fragment's back button pops the back stack.
     */
    private void switchToResult(String txtKey) {
        //切换到SearchResultFragment
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, txtKey);
        FragmentUtils.replaceFragment(getActivity().getSupportFragmentManager(), BaseFragment.newInstance(SearchResultFragment.class, bundle), android.R.id.content, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the history grid on every resume, so it reflects the stored history each time
        // the user comes back to this screen, for example from the result screen.
        queryHistory();
    }

    private RecyclerView mRecyclerView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound view may already be cleared at this point, hence the null checks before the
        // watcher is removed.
        if (mSearchView != null){
            EditText et_search = mSearchView.getEt_search();
            if (et_search != null) {
                et_search.removeTextChangedListener(mTextWatcher);
            }
        }
    }

    /**
     * Hides the container when searchHistory("") yields no rows and shows it otherwise. The list
     * is reversed in place before it becomes the adapter's data, so entries appear in the opposite
     * order to getHistoryList. A new layout manager and adapter are created on every call.
     */
    private void queryHistory() {
        List<String> historyList = mSearchView.getHistoryList();
        if (mSearchView.searchHistory("").getCount() <= 0) {
            mLlHistory.setVisibility(View.GONE);
        } else {
            mLlHistory.setVisibility(View.VISIBLE);
        }
        Collections.reverse(historyList);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getAttachActivity(), 2));
        SixItemTextAdapter adapter = new SixItemTextAdapter(R.layout.item_hot_search, historyList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                String hotItem = adapter.getData().get(position);
                mSearchView.setText(hotItem);
                mSearchView.commitSearch();
                switchToResult(hotItem);
            }
        });

    }



    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mSearchView == null){
                return;
            }
            // Empty text shows defaultX as the hint, and any text clears it; onClickSearch relies
            // on this to choose between hint and text.
            if (s != null && s.length() == 0){
                mSearchView.setTextHint(defaultX);
            }else{
                mSearchView.setTextHint("");
            }
        }
    };
}
