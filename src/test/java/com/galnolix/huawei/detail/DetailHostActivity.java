package com.galnolix.huawei.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;

/**
 * Test host: a BaseActivity showing the fragment named by the "fragment" extra in
 * android.R.id.content with the other extras as its arguments, as an app link shows a fragment.
 */
public class DetailHostActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            String name = args.getString(EXTRA_FRAGMENT);
            args.remove(EXTRA_FRAGMENT);
            Fragment fragment = Fragment.instantiate(this, name, args);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, name)
                    .commitNow();
        }
    }
}
