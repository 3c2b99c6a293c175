/*
 * Hosts a single SpendRecordsFragment. onCreate puts a new instance into the window's content
 * container, and initialize builds the default header with a fixed title.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.fragment.SpendRecordsFragment;

public class SpendRecordsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpendRecordsFragment fragment = BaseFragment.newInstance(SpendRecordsFragment.class, null);
        // No layout resource is set here; the fragment fills android.R.id.content.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, android.R.id.content,
                false);
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("消费记录")
                .build();
    }
}
