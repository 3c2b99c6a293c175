package com.galnolix.huawei.view.adapter;

import com.fold.recyclyerview.b_2;
import com.fold.recyclyerview.c_2;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BuyRecordTowLevel;

/**
 * Second-level purchase records: each row is one chapter with its index, name and price.
 */
public class BuyRecordTwoLevelAdapter extends b_2<BuyRecordTowLevel, c_2> {

    public BuyRecordTwoLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void a(c_2 helper, BuyRecordTowLevel item) {
        if (helper == null || item == null) {
            return;
        }
        helper.a(R.id.tv_dealTwo_title, "购买：" + "第" + item.getChapter_index() + "章" + "  " + item.getChapter_name());
        helper.a(R.id.tv_dealTwo_amount, item.getChapter_price() + "充值币");
    }
}
