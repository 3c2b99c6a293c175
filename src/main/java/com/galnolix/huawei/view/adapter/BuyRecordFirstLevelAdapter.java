/*
 * Lists purchase records, showing on each row the recharge and bonus coin amounts and the trade
 * time. A "single" trade shows "Purchase: chapter N  name" with no arrow and no click. Any other
 * trade shows a batch title and an arrow, and its click goes to the listener kept by
 * setOnItemClickListener, with the holder's current position.
 */
package com.galnolix.huawei.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.fold.recyclyerview.BaseQuickAdapter;
import com.fold.recyclyerview.BaseViewHolder;
import com.galnolix.common.util.StringUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.bean.BuyRecordFirstLevel;

public class BuyRecordFirstLevelAdapter extends BaseQuickAdapter<BuyRecordFirstLevel.DataBean, BaseViewHolder> {
    private BaseQuickAdapter.OnItemClickListener listener;

    /**
     * Does not call super, so the base adapter's item-click wiring is not set; rows get clicks
     * only through the listener below.
     */
    @Override
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public BuyRecordFirstLevelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BuyRecordFirstLevel.DataBean item) {
        if (helper == null || item == null) {
            return;
        }
        helper.setText(R.id.tv_dealFirst_amount,
                item.getRecharge_amount() + "充值币  " + item.getGive_amount() + "赠送币" );
        helper.setText(R.id.tv_dealFirst_time, item.getTrade_time());
        ImageView ivArrow = helper.getView(R.id.iv_dealFirst_arrow);
        if (StringUtils.equals(item.getTrade_type(), "single")) {
            ivArrow.setVisibility(View.GONE);
            // Cleared because holders are reused, so a single row does not keep a click left over
            // from a batch row.
            helper.itemView.setOnClickListener(null);
            helper.setText(R.id.tv_dealFirst_title, "购买：" + "第" + item.getTrade_index() + "章" + "  " + item.getTrade_name());
        }else{
            ivArrow.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_dealFirst_title, "批量购买：" +item.getTrade_name() + "章");
            // A batch row gets a click only if a listener was set before this bind.
            if (listener != null) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, so it reflects the row's
                        // current place in the adapter.
                        listener.onItemClick(BuyRecordFirstLevelAdapter.this,helper.itemView,helper.getAdapterPosition());
                    }
                });
            }
        }

    }
}
