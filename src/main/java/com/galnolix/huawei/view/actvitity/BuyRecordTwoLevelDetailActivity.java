/*
 * Opens the second-level detail for one purchase. start launches the screen with a book_id extra
 * and a trade_id extra. onCreate copies both into the arguments of a
 * BuyRecordTwoLevelDetailFragment, which it shows over the full content area, and initialize sets
 * the 交易记录 header.
 */
package com.galnolix.huawei.view.actvitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.fragment.BuyRecordTwoLevelDetailFragment;

/**
 * 交易记录二级详情界面
 */
public class BuyRecordTwoLevelDetailActivity extends BaseActivity {

    public static void start(Context context, String bookId, int tradeID){
        // Only bookId is checked. Any tradeID, including 0 or a negative value, is passed through.
        if(context == null || TextUtils.isEmpty(bookId)){
            return;
        }
        Intent intent = new Intent(context, BuyRecordTwoLevelDetailActivity.class)
                .putExtra("book_id", bookId)
                .putExtra("trade_id", tradeID);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra("book_id");
        // A missing trade_id extra reads as 0.
        int tradeID = getIntent().getIntExtra("trade_id", 0);
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        bundle.putInt("trade_id", tradeID);
        BuyRecordTwoLevelDetailFragment fragment = BaseFragment.newInstance(BuyRecordTwoLevelDetailFragment.class, bundle);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, android.R.id.content, false);
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("交易记录").build();
    }
}
