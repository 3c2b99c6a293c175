/*
 * Binds each chapter bought within a batch purchase. The title reads "Purchase: chapter N  name"
 * and the amount is the chapter price in recharge coins. A null holder or item is skipped.
 */
package com.galnolix.huawei.view.adapter;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BuyRecordTwoLevel;

public class BuyRecordTwoLevelAdapter extends BaseQuickAdapter<BuyRecordTwoLevel, BaseViewHolder> {

    public BuyRecordTwoLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuyRecordTwoLevel item) {
        if (helper == null || item == null) {
            return;
        }
        helper.setText(R.id.tv_dealTwo_title, "购买：" + "第" + item.getChapter_index() + "章" + "  " + item.getChapter_name());
        helper.setText(R.id.tv_dealTwo_amount, item.getChapter_price() + "充值币");
    }
}
