/*
 * Runs the account screens against the backend reached through APIManager. A rename goes from
 * AccountManageActivity to ChangeUserNameActivity, started for a result; result code 201 is handed
 * back, and then both AccountManager's user and the server hold the new name. A blank name is
 * refused with a toast and no result. A login of type 4 gives a user without a phone, which starts
 * BindingPhoneNumActivity. Binding with the SMS code keeps the same user id and stores the mobile
 * on the server.
 */
package com.galnolix.huawei.view.actvitity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.UserInfo;
import com.galnolix.huawei.model.api.APIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screens against the backend stand-in: changing the name, refusing an empty one,
 * and binding a phone after a login without one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends TestSupport {

    /** The user as the server now has it. */
    private UserInfo serverUser() throws Exception {
        // Calls the user-info endpoint synchronously for the logged-in id and returns the body the
        // server sends, so a user must be logged in.
        return APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId())
                .execute().body();
    }

    @Test
    public void changedNameIsSavedAndShown() throws Exception {
        login();
        AccountManageActivity account = start(AccountManageActivity.class, null);
        TextView shownName = account.findViewById(R.id.user_name);
        // Waits until the shown name matches the AccountManager user, so the screen has loaded
        // before the row is clicked.
        waitFor("the name", () -> AccountManager.getInstance().getUser().name.equals(shownName.getText().toString()));

        // the name row opens the name screen for a result
        account.findViewById(R.id.rl_user_name).performClick();
        settle();
        // The recorded intent is used twice: to start the name screen and to hand its result back.
        ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(ChangeUserNameActivity.class.getName(), started.intent.getComponent().getClassName());

        // Started from that intent, the screen fills the field with the current name, as checked
        // below.
        ChangeUserNameActivity change = start(ChangeUserNameActivity.class, started.intent);
        EditText field = change.findViewById(R.id.ed_userName);
        assertEquals(AccountManager.getInstance().getUser().name, field.getText().toString());
        field.setText("新名字");
        change.findViewById(R.id.header_right).performClick();
        settle();
        assertTrue(change.isFinishing());
        // 201 is the code the name screen sets after a save; the account screen receives it
        // through receiveResult with the same intent.
        assertEquals(201, shadowOf(change).getResultCode());
        Intent result = shadowOf(change).getResultIntent();

        // After the result arrives, the new name must reach AccountManager, the shown text and the
        // server.
        shadowOf(account).receiveResult(started.intent, 201, result);
        waitFor("the new name", () -> "新名字".equals(AccountManager.getInstance().getUser().name));
        assertEquals("新名字", shownName.getText().toString());
        assertEquals("新名字", serverUser().name);
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        login();
        String before = AccountManager.getInstance().getUser().name;
        ChangeUserNameActivity change = start(ChangeUserNameActivity.class, null);
        ((EditText) change.findViewById(R.id.ed_userName)).setText(" \n\t ");
        change.findViewById(R.id.header_right).performClick();
        settle();

        assertEquals("昵称不能为空", toast());
        assertFalse(change.isFinishing());
        // Since the screen set no result, the code stays RESULT_CANCELED, and the server keeps the
        // old name.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(change).getResultCode());
        assertEquals(before, serverUser().name);
    }

    @Test
    public void phoneIsBoundAfterLoginWithoutOne() throws Exception {
        // QQ's stand-in signs in with a local account that has no phone yet
        AccountManager.getInstance().login(4, null);
        // posted(1, true) is awaited as the sign that the login has finished.
        waitFor("login", () -> posted(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getUser().mobile);
        assertFalse(AccountManager.getInstance().isPhoneBound());
        int userId = AccountManager.getInstance().getUserId();

        // the login opened the phone binding, as ActivityNavigator starts it
        events.clear();
        BindingPhoneNumActivity bind = openStarted(BindingPhoneNumActivity.class);
        ((EditText) bind.findViewById(R.id.login_et_mobile)).setText("13900003333");
        bind.findViewById(R.id.login_btn_authcode).performClick();
        settle();
        ((EditText) bind.findViewById(R.id.login_et_authcode)).setText(smsCode("13900003333"));
        bind.findViewById(R.id.login_btn_login).performClick();

        waitFor("login", () -> posted(1, true));
        assertTrue(bind.isFinishing());
        assertTrue(AccountManager.getInstance().isPhoneBound());
        // Binding keeps the first login's user id instead of creating another account, and the
        // server also marks the QQ binding.
        assertEquals(userId, AccountManager.getInstance().getUserId());
        assertEquals("13900003333", AccountManager.getInstance().getUser().mobile);
        UserInfo onServer = serverUser();
        assertEquals("13900003333", onServer.mobile);
        assertTrue(onServer.is_bind_qq);
    }
}
