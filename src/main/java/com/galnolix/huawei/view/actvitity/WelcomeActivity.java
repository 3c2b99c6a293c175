/*
 * Launch screen that sends first-time users to the intro. Otherwise, once the storage permissions
 * are held, it opens MainActivity after a two-second delay. onCreate refreshes the session for a
 * logged-in, unbound user who has no mobile number, then starts the app-switch request and checks
 * the intro flag. The delayed start is posted from onCreate when the permissions are already held,
 * or from onPermissionsGranted when the request with code 123 returns grants.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.AppSwitch;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit2.Call;

public class WelcomeActivity extends PermissionActivity {
    /**
     * Runs on the inherited handler after the 2000 ms delay and replaces this screen with
     * MainActivity.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.t("Activity").d("timeoutRunnable...");
            ActivityUtils.startActivity(WelcomeActivity.this, MainActivity.class);
            finish();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes ahead
        // of the layout below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(AccountManager.getInstance().getUser() != null && !AccountManager.getInstance().getUser().is_bind_huawei &&AccountManager.getInstance().isLoggedIn() &&
                TextUtils.isEmpty(AccountManager.getInstance().getUser().mobile)){
            AccountManager.getInstance().refreshSession();
        }
        // This request is sent before the intro check, so it goes out even when the activity
        // finishes right away; the callbacks then see isFinishing and store nothing.
        loadSwitchApp();
        // key_show_new is stored as true once the intro has been seen (AppIntroCommonFragment).
        boolean showGuide = PreferencesUtil.get("key_show_new", false);
        // Until then, this goes to AppIntroActivity and returns before any layout or permission
        // work.
        if(!showGuide){

            ActivityUtils.startActivity(this, AppIntroActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        // Passing true means a missing permission starts the request instead; the delay is then
        // posted later by onPermissionsGranted.
        if (checkStoragePermission(true)) {
            handler.postDelayed(timeoutRunnable, 2000);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The super call may start the phone-state request. The delay is still posted here
        // whenever code 123 reports any grant.
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 123) {
            Logger.t("Activity").i("onPermissionsGranted");
            handler.postDelayed(timeoutRunnable, 2000);
        }
    }

    private void loadSwitchApp() {
        APIManager.get().getApi().getSwitchApp().enqueue(new ResponseResultCallback<AppSwitch>() {
            @Override
            protected void onSuccess(Call<AppSwitch> call, AppSwitch result) {
                // A response that arrives after the screen has closed is dropped without touching
                // preferences.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                PreferencesUtil.put(AppConstants.signInFlagKey,result.isAttendance());

            }
            @Override
            protected void onFail(Call<AppSwitch> call, APIError error) {
                super.onFail(call, error);
                // ignore this error.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // A failed request stores false, replacing any value saved earlier.
                PreferencesUtil.put(AppConstants.signInFlagKey,false);

            }

        });
    }

    @Override
    protected boolean useEventDispatcher() {
        return false;
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    @Override
    protected void onPause() {
        // Page timing is reported under the class's simple name. It ends before super.onPause and
        // starts before super.onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart(getClass().getSimpleName());
        super.onResume();
    }
}
