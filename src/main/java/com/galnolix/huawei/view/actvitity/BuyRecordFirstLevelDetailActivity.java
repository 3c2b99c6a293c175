/*
 * Opens purchase-record details for one book. start launches the screen with a book_id extra.
 * onCreate copies that id into the arguments of a BuyRecordFirstLevelDetailFragment and shows it
 * over the full content area. The header titled 交易记录 adds a right-hand 收藏 text button, which calls
 * the fragment's addBookShelf.
 */
package com.galnolix.huawei.view.actvitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.fragment.BuyRecordFirstLevelDetailFragment;

public class BuyRecordFirstLevelDetailActivity extends BaseActivity{
    private BuyRecordFirstLevelDetailFragment detailFragment;

    public static void start(Context context, String bookId) {
        // A null context or an empty or null bookId launches nothing.
        if (context == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent(context, BuyRecordFirstLevelDetailActivity.class)
                .putExtra("book_id", bookId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String bookId = getIntent().getStringExtra("book_id");
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        // The fragment is kept in a field so the header button can reach it later.
        detailFragment = BaseFragment.newInstance(BuyRecordFirstLevelDetailFragment.class, bundle);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), detailFragment, android.R.id.content, false);
    }

    @Override
    protected void initialize() {
        DefaultHeader defaultHeader = new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("交易记录").build();
        defaultHeader.rightText.setText("收藏");
        // The right text's content and colour are set after build, because rightText exists only
        // on the built header.
        defaultHeader.rightText.setTextColor(ContextCompat.getColor(this, R.color.textColor4));
        defaultHeader.rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click that arrives while no fragment has been created is ignored.
                if (detailFragment == null) {
                    return;
                }
                detailFragment.addBookShelf();
            }
        });
    }
}
