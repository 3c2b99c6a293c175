/*
 * Part of the com.fold.router stand-in (the maker's app-link router; not served): the activity a
 * fragment route opens in. It is one of the app's BaseActivity screens, as the routed fragments
 * take their host for one (BaseFragment.getAttachActivity()). It shows the Fragment class named
 * by EXTRA_FRAGMENT in android.R.id.content, with the intent's other extras (the link's query
 * parameters) as the fragment's arguments, and closes when the intent names no usable fragment.
 */
package com.fold.router;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galnolix.huawei.view.base.BaseActivity;

public class RouterHostActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "com.fold.router.fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String fragmentClass = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (TextUtils.isEmpty(fragmentClass)) {
            finish();
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.remove(EXTRA_FRAGMENT);
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, fragmentClass, args);
        } catch (Fragment.InstantiationException e) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }
}
