/*
 * Binds recharge history rows. Each row gets the fixed type "充值", the coin amount with any bonus
 * appended, the transaction description and the trade time.
 */
package com.galnolix.huawei.view.adapter

import com.fold.recyclyerview.BaseAdapter
import com.fold.recyclyerview.BaseViewHolder
import com.galnolix.huawei.R
import com.galnolix.huawei.model.bean.RechargeRecord

class RechargeRecordAdapter : BaseAdapter<RechargeRecord, BaseViewHolder>(R.layout.item_recharge_reord) {

    override fun convert(helper: BaseViewHolder?, record: RechargeRecord?) {
        helper?.let {
            record?.let {
                helper.setText(R.id.tv_record_type, "充值")

                /**
                 * With rechargeAmount 100, a giveAmount of 0 shows "+100币". A giveAmount of 20
                 * shows "+100币 +20赠币".
                 */
                if (record.giveAmount == 0)
                    helper.setText(R.id.tv_coin_amount, "+" + record.rechargeAmount + "币")
                else
                    helper.setText(R.id.tv_coin_amount, "+" + record.rechargeAmount + "币" + " +" + record.giveAmount + "赠币")

                helper.setText(R.id.tv_transaction_desc, record.displayTransactionDesc)

                helper.setText(R.id.tv_trade_time, record.time)
            }
        }
    }
}
