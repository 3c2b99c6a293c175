// Stand-in for Tencent Bugly's UpgradeStateListener (com.tencent.bugly.beta.upgrade.UpgradeStateListener).
// Each call says whether the check was started by the user (true) or automatically.
package com.tencent.bugly.beta.upgrade;

public interface UpgradeStateListener {
    void onUpgradeSuccess(boolean isManual);

    void onUpgradeFailed(boolean isManual);

    void onUpgrading(boolean isManual);

    void onDownloadCompleted(boolean isManual);

    void onUpgradeNoVersion(boolean isManual);
}
