/*
 * Lists the first-level purchase records of one book, taken from the "book_id" argument. Tapping a
 * row opens the second-level record page with that book id and the row's trade id. createPresenter
 * reads the book id and keeps both the id and the presenter, so the click listener and
 * addBookShelf depend on it having run first. addBookShelf saves the book the presenter loaded to
 * the shelf of the current user.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.loader.BuyRecordFirstLevelPresenter;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.model.bean.BuyRecordFirstLevel;
import com.galnolix.huawei.model.data.BookShelfDataRepo;
import com.galnolix.huawei.view.actvitity.BuyRecordTwoLevelDetailActivity;
import com.galnolix.huawei.view.adapter.BuyRecordFirstLevelAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

import java.util.List;

public class BuyRecordFirstLevelDetailFragment extends BaseListFragment<BuyRecordFirstLevel.DataBean, BuyRecordFirstLevelPresenter, BuyRecordFirstLevelAdapter> {

    private BuyRecordFirstLevelPresenter buyRecordFirstLevelPresenter;
    private String bid;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires createAdapter to have run before this call, because the listener is attached to
        // the adapter stored in that method.
        buyRecordFirstLevelDetailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<BuyRecordFirstLevel.DataBean> dataBeans = buyRecordFirstLevelDetailAdapter.getData();
                // An empty data list leaves nothing to open, so the tap is ignored.
                if (CollectionUtils.isEmpty(dataBeans)) return;
                BuyRecordFirstLevel.DataBean dataBean = dataBeans.get(position);
                int tradeId = dataBean.getTrade_id();
                BuyRecordTwoLevelDetailActivity.start(getAttachActivity(), bid, tradeId);
            }
        });
    }

    private BuyRecordFirstLevelAdapter buyRecordFirstLevelDetailAdapter;

    @Override
    protected BuyRecordFirstLevelAdapter createAdapter() {
        buyRecordFirstLevelDetailAdapter = new BuyRecordFirstLevelAdapter(R.layout.item_buydetail_firstlevel);
        return buyRecordFirstLevelDetailAdapter;
    }

    @Override
    public BuyRecordFirstLevelPresenter createPresenter() {
        // Arguments must be present at this point. The id is kept in a field so the click listener
        // can pass it to the next page.
        bid = getArguments().getString("book_id");
        buyRecordFirstLevelPresenter = new BuyRecordFirstLevelPresenter(this, bid);
        return buyRecordFirstLevelPresenter;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp thick and inset 15dp from the left only.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return buyRecordFirstLevelDetailAdapter.getHeaderLayoutCount() > 0 && position == 0 && position == buyRecordFirstLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }

    /**
     * Does nothing when no presenter exists yet. Otherwise it saves the book the presenter loaded
     * under the current user id, converted to a string, and shows a success toast. If the book has
     * not been loaded, it shows a not-found toast instead.
     */
    public void addBookShelf() {
        if (buyRecordFirstLevelPresenter != null) {
            BookInfo bookInfo = buyRecordFirstLevelPresenter.getBookInfo();
            if (bookInfo != null) {
                BookShelfDataRepo.getInstance()
                        .saveBookShelfRecord(bookInfo, Integer.toString(AccountManager.getInstance().getUserId()));
                ToastUtils.showShort("收藏成功");
            } else {
                ToastUtils.showShort("书籍没有查询到");
            }
        }
    }
}
