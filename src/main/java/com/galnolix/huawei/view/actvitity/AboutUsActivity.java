/*
 * onCreate fills two text views: the app label from the package manager and the version name.
 * initialize builds the header titled 关于我们.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.common.util.AppUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById; otherwise both views come back null.
        setContentView(R.layout.activity_about_us);
        TextView appName = findViewById(R.id.tv_about_app_name);
        TextView version = findViewById(R.id.tv_about_version);
        // loadLabel reads the label from the application info, so it follows the manifest's app
        // label rather than a hard-coded string.
        appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        // account_version is a format string, and the version name is its argument.
        version.setText(getString(R.string.account_version, AppUtils.getAppVersionName()));
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("关于我们")
                .build();
    }
}
