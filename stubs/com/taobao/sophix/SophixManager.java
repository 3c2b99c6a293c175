// Stand-in for Alibaba Sophix's SophixManager (com.taobao.sophix.SophixManager). No patches are
// loaded here; killProcessSafely ends the process as the app asks.
package com.taobao.sophix;

public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
