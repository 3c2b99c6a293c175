/*
 * Shows one book list by putting a BookListFragment over the whole content area. The booklistId
 * intent extra is passed on as the fragment argument of the same name. The header title view that
 * initialize() captures is handed to the fragment so that it can set the title itself.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.fragment.BookListFragment;

/**
 * 榜单详情
 *
 */
public class BookListActivity extends BaseActivity {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, which is forwarded unchanged.
        String booklistId = getIntent().getStringExtra("booklistId");
        Bundle bundle = new Bundle();
        bundle.putString("booklistId", booklistId);
        BookListFragment fragment = BaseFragment.newInstance(BookListFragment.class, bundle);
        // The fragment gets whatever titleView holds at this point, which is the reference
        // initialize() assigned.
        fragment.setTitleTextView(titleView);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, android.R.id.content, false);
    }

    @Override
    protected void initialize() {
        DefaultHeader defaultHeader = new DefaultHeader.DefaultHeaderBuilder(this)
                .build();
        titleView = defaultHeader.titleText;
    }
}
