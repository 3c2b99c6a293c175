/*
 * Hosts the login flow. onCreate places a LoginFragment with no arguments over the whole content
 * area, and the immersion bar is turned off. An event with code 1 and data true closes the screen.
 * Activity results for two specific request codes are forwarded to the current login provider, but
 * only when one is set. Every result, forwarded or not, then still reaches the superclass.
 */
package com.galnolix.huawei.view.actvitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.galnolix.common.util.FragmentUtils;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.fragment.LoginFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), LoginFragment.newInstance(LoginFragment.class, null), android.R.id.content, false);
    }

    @Override
    protected boolean useImmersionBar() {
        // Returning false opts this screen out of the immersion bar behaviour that BaseActivity
        // otherwise applies.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    public void onEvent(Event<Boolean> mEvent) {
        // The event is ignored unless it is non-null, has code 1 and carries true.
        if (mEvent != null && mEvent.code == 1 && mEvent.data) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 第三方登录的返回结果交给登录提供者处理
        if ((requestCode == 11101 ||
                requestCode == 10102)
                && AccountManager.getInstance().getLoginProvider() != null) {
            AccountManager.getInstance().getLoginProvider().
                    onActivityResult(requestCode, resultCode, data);
        }
        // super runs for every result, so fragments and other handlers still receive it after any
        // provider forwarding.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
