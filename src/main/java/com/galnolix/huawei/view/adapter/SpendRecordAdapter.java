package com.galnolix.huawei.view.adapter;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.SpendRecord;

/**
 * Spend records: one row per book with the coins spent on it and the time of the latest purchase.
 */
public class SpendRecordAdapter extends BaseQuickAdapter<SpendRecord, BaseViewHolder> {

    public SpendRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpendRecord item) {
        if (helper == null || item == null) {
            return;
        }
        helper.setText(R.id.tv_spend_book_name, item.getBookName());
        helper.setText(R.id.tv_spend_amount, "消费 " + item.getSpendAmount() + "币");
        helper.setText(R.id.tv_spend_time, item.getTradeTime());
    }
}
