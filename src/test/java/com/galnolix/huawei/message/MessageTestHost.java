package com.galnolix.huawei.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;

/**
 * Test host: a plain BaseActivity that the login's loading dialog can show over, showing the
 * fragment named by the "fragment" extra (if any) in android.R.id.content.
 */
public class MessageTestHost extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (savedInstanceState == null && name != null) {
            Fragment fragment = Fragment.instantiate(this, name, new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, name)
                    .commitNow();
        }
    }
}
