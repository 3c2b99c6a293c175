/*
 * Shows the page whose id arrives in the launching Intent's "page_id" extra by placing a
 * PagestoreFragment over the window's content view. The fragment is handed the header's title view
 * so it can fill in the title itself.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.fragment.PagestoreFragment;

public class PageActivity extends BaseActivity{
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields null, which is put into the fragment's bundle unchanged.
        final String pageId = getIntent().getStringExtra("page_id");
        final Bundle bundle = new Bundle();
        bundle.putString("page_id", pageId);
        PagestoreFragment pagestoreFragment = BaseFragment.newInstance(PagestoreFragment.class, bundle);
        pagestoreFragment.setTitleTextView(titleTextView);
        // The fragment fills android.R.id.content, the window's root container, since this
        // activity inflates no layout of its own.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), pagestoreFragment, android.R.id.content, false);
    }

    @Override
    protected void initialize() {
        DefaultHeader defaultHeader = new DefaultHeader.DefaultHeaderBuilder(this).build();
        titleTextView = defaultHeader.titleText;
    }

}
