package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration;
import com.fold.recyclyerview.flexibledivider.a_2;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.loader.SpendRecordsPresenter;
import com.galnolix.huawei.model.bean.SpendRecord;
import com.galnolix.huawei.view.actvitity.BuyRecordFirstLevelDetailActivity;
import com.galnolix.huawei.view.adapter.SpendRecordAdapter;
import com.galnolix.huawei.view.base.BaseListFragment;

import java.util.List;

/**
 * Spend record list. Tapping a row opens the first-level purchase detail for that record's book
 * id.
 */
public class SpendRecordsFragment extends BaseListFragment<SpendRecord, SpendRecordsPresenter, SpendRecordAdapter> {

    /**
     * Set in createAdapter. The click handler and divider predicate read it, so they rely on the
     * adapter having been created before onViewCreated.
     */
    private SpendRecordAdapter spendRecordAdapter;

    @Override
    protected SpendRecordAdapter createAdapter() {
        spendRecordAdapter = new SpendRecordAdapter(R.layout.item_book_spendrecord);
        return spendRecordAdapter;
    }

    @Override
    public SpendRecordsPresenter createPresenter() {
        return new SpendRecordsPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spendRecordAdapter.a(new b_2.b() {
            @Override
            public void a(b_2 adapter, View view, int position) {
                List<SpendRecord> datas=spendRecordAdapter.i();
                // An empty list gives no row to open, so a tap does nothing.
                if (CollectionUtils.isEmpty(datas)) return;
                SpendRecord item = datas.get(position);
                BuyRecordFirstLevelDetailActivity.start(getAttachActivity(), item.getBid());
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Dividers are 1dp thick, drawn in comment_divider color.
        return new a_2.a_3(getContext())
                .a(ConvertUtils.dp2px(78.0F), 0)
                .c(ConvertUtils.dp2px(1.0F))
                .b(R.color.comment_divider)
                .a(new FlexibleDividerDecoration.f() {

                    @Override
                    public boolean a(int position, RecyclerView parent) {
                        return spendRecordAdapter.j() > 0 && position == 0
                                && position == spendRecordAdapter.getItemCount();
                    }
                })
                .b();
    }
}
