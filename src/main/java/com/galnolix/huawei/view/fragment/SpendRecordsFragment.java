/*
 * Lists SpendRecord entries in a BaseListFragment, with SpendRecordsPresenter supplying the data
 * and SpendRecordAdapter drawing each row. createAdapter keeps the adapter in a field.
 * onViewCreated uses that field to attach a click listener, which opens
 * BuyRecordFirstLevelDetailActivity for the tapped record's bid. The same field drives the
 * divider's visibility check.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.SpendRecordsPresenter;
import com.galnolix.huawei.model.bean.SpendRecord;
import com.galnolix.huawei.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.huawei.view.adapter.SpendRecordAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

import java.util.List;

public class SpendRecordsFragment extends BaseListFragment<SpendRecord, SpendRecordsPresenter, SpendRecordAdapter> {

    /**
     * The same instance is returned to the base class; it is set in createAdapter, which must run
     * before onViewCreated uses it.
     */
    private SpendRecordAdapter spendRecordAdapter;

    @Override
    protected SpendRecordAdapter createAdapter() {
        spendRecordAdapter = new SpendRecordAdapter(R.layout.item_book_spendrecord);
        return spendRecordAdapter;
    }

    @Override
    public SpendRecordsPresenter createPresenter() {
        // The presenter gets this fragment as its view and no other arguments.
        return new SpendRecordsPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spendRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<SpendRecord> datas=spendRecordAdapter.getData();
                // An empty data list leaves nothing to open, so the tap is ignored.
                if (CollectionUtils.isEmpty(datas)) return;
                SpendRecord item = datas.get(position);
                BuyRecordFirstLevelDetailActivity.start(getAttachActivity(), item.getBid());
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp lines inset 78dp on the left and 0 on the right.
        return new HorizontalDividerItemDecoration.Builder(getContext())
                .margin(ConvertUtils.dp2px(78.0F), 0)
                .size(ConvertUtils.dp2px(1.0F))
                .colorResId(R.color.comment_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {

                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        return spendRecordAdapter.getHeaderLayoutCount() > 0 && position == 0
                                && position == spendRecordAdapter.getItemCount();
                    }
                })
                .build();
    }
}
