package com.galnolix.huawei.view.actvitity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.AccountTestSupport;
import com.galnolix.huawei.app.account.UserInfo;
import com.galnolix.huawei.app.account.login.authcode.AuthInfo;
import com.galnolix.huawei.app.account.login.authcode.SmsCodeHelper;
import com.galnolix.huawei.model.api.APIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.galnolix.huawei.app.account.AccountTestSupport.events;
import static com.galnolix.huawei.app.account.AccountTestSupport.idle;
import static com.galnolix.huawei.app.account.AccountTestSupport.smsCodeFor;
import static com.galnolix.huawei.app.account.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the backend stand-in: changing the name, refusing an empty one,
 * and binding a phone after a login without one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AccountTestSupport.tearDown();
    }

    /** Logs in with an SMS code, as the login screen does. */
    public static void loginBySms(String phone) {
        SmsCodeHelper.getInstance().sendSmsCode(phone, new Button(RuntimeEnvironment.getApplication()));
        AuthInfo sms = new AuthInfo();
        sms.authType = phone;
        sms.authValue = smsCodeFor(phone);
        AccountManager.getInstance().login(1, sms);
        waitUntil(() -> events.has(1, true));
        events.list.clear();
    }

    /** The user as the server now has it. */
    private UserInfo serverUser() throws Exception {
        return APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId())
                .execute().body();
    }

    @Test
    public void changedNameIsSavedAndShown() throws Exception {
        loginBySms("13900001111");
        AccountManageActivity account = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        TextView shownName = account.findViewById(R.id.user_name);
        waitUntil(() -> AccountManager.getInstance().getUser().name.equals(shownName.getText().toString()));

        // the name row opens the name screen for a result
        account.findViewById(R.id.rl_user_name).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ChangeUserNameActivity.class.getName(), started.intent.getComponent().getClassName());

        ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class, started.intent).setup().get();
        EditText field = change.findViewById(R.id.ed_userName);
        assertEquals(AccountManager.getInstance().getUser().name, field.getText().toString());
        field.setText("新名字");
        change.findViewById(R.id.header_right).performClick();
        idle();
        assertTrue(change.isFinishing());
        assertEquals(201, shadowOf(change).getResultCode());
        Intent result = shadowOf(change).getResultIntent();

        shadowOf(account).receiveResult(started.intent, 201, result);
        waitUntil(() -> "新名字".equals(AccountManager.getInstance().getUser().name));
        assertEquals("新名字", shownName.getText().toString());
        assertEquals("新名字", serverUser().name);
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        loginBySms("13900002222");
        String before = AccountManager.getInstance().getUser().name;
        ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.ed_userName)).setText(" \n\t ");
        change.findViewById(R.id.header_right).performClick();
        idle();

        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(change).getResultCode());
        assertEquals(before, serverUser().name);
    }

    @Test
    public void phoneIsBoundAfterLoginWithoutOne() throws Exception {
        // QQ's stand-in signs in with a local account that has no phone yet
        AccountManager.getInstance().login(4, null);
        waitUntil(() -> events.has(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getUser().mobile);
        assertFalse(AccountManager.getInstance().isPhoneBound());
        int userId = AccountManager.getInstance().getUserId();

        // the login opened the phone binding, as ActivityNavigator starts it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BindingPhoneNumActivity.class.getName(), started.getComponent().getClassName());
        events.list.clear();

        BindingPhoneNumActivity bind = Robolectric.buildActivity(BindingPhoneNumActivity.class, started).setup().get();
        ((EditText) bind.findViewById(R.id.login_et_mobile)).setText("13900003333");
        bind.findViewById(R.id.login_btn_authcode).performClick();
        idle();
        ((EditText) bind.findViewById(R.id.login_et_authcode)).setText(smsCodeFor("13900003333"));
        bind.findViewById(R.id.login_btn_login).performClick();

        waitUntil(() -> events.has(1, true));
        assertTrue(bind.isFinishing());
        assertTrue(AccountManager.getInstance().isPhoneBound());
        assertEquals(userId, AccountManager.getInstance().getUserId());
        assertEquals("13900003333", AccountManager.getInstance().getUser().mobile);
        UserInfo onServer = serverUser();
        assertEquals("13900003333", onServer.mobile);
        assertTrue(onServer.is_bind_qq);
    }
}
