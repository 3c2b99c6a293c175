/*
 * Lists the second-level purchase details of one trade in a divided list. The presenter is built
 * from the "book_id" and "trade_id" arguments. The adapter is kept in a field so the divider rule
 * can reach it.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.BuyRecordTwoLevelPresenter;
import com.galnolix.huawei.model.bean.BuyRecordTwoLevel;
import com.galnolix.huawei.view.adapter.BuyRecordTwoLevelAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

public class BuyRecordTwoLevelDetailFragment extends BaseListFragment<BuyRecordTwoLevel, BuyRecordTwoLevelPresenter, BuyRecordTwoLevelAdapter> {

    @Override
    protected BuyRecordTwoLevelAdapter createAdapter() {
        // Stored so the visibility provider below can query the header and item counts.
        buyRecordTwoLevelDetailAdapter = new BuyRecordTwoLevelAdapter(R.layout.item_buydetail_twolevel);
        return buyRecordTwoLevelDetailAdapter;
    }

    private BuyRecordTwoLevelAdapter buyRecordTwoLevelDetailAdapter;

    @Override
    public BuyRecordTwoLevelPresenter createPresenter() {
        // Arguments are required here. A missing "trade_id" reads as 0 and a missing "book_id"
        // reads as null, and both are passed on unchanged.
        Bundle bundle = getArguments();
        String bid = bundle.getString("book_id");
        int trade_id = bundle.getInt("trade_id");
        return new BuyRecordTwoLevelPresenter(this, bid, trade_id);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp thick, inset 15dp from the left and 0 from the right, in the comment
        // divider color.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(15), 0)
                .size(ConvertUtils.dp2px(1))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return buyRecordTwoLevelDetailAdapter.getHeaderLayoutCount() > 0 && position == 0 && position == buyRecordTwoLevelDetailAdapter.getItemCount();
                    }
                })
                .build();
    }
}
