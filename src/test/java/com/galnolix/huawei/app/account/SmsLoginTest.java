package com.galnolix.huawei.app.account;

import android.widget.Button;
import android.widget.EditText;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SMS code login on the login screen against the backend stand-in, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends TestSupport {

    private LoginActivity activity;

    @Before
    public void openLogin() {
        activity = start(LoginActivity.class, null);
    }

    /** An AccountManager built afresh from what is stored, as after an app restart. */
    private static AccountManager restarted() throws Exception {
        Constructor<AccountManager> constructor = AccountManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Sends a code to the phone on the login screen and reads the one the server printed. */
    private String sendAndReadCode(String phone) {
        type(R.id.login_et_mobile, phone);
        click(R.id.login_btn_authcode);
        return smsCode(phone);
    }

    @Test
    public void smsLoginWithPrintedCodeLogsIn() {
        String code = sendAndReadCode("13800001111");
        type(R.id.login_et_authcode, code);
        click(R.id.login_btn_login);

        waitFor("login", () -> posted(1, true));
        AccountManager account = AccountManager.getInstance();
        assertTrue(account.isLoggedIn());
        assertEquals("13800001111", account.getUser().mobile);
        assertTrue(account.isPhoneBound());
        assertEquals(1, account.getLoginType());
        assertFalse(account.getAccessToken().isEmpty());
        // the login event closes the login screen
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() {
        String code = sendAndReadCode("13800002222");
        type(R.id.login_et_authcode, code.equals("000000") ? "111111" : "000000");
        click(R.id.login_btn_login);

        waitFor("the failed login", () -> posted(1, false));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedNumberIsRefusedBeforeSending() {
        Button send = activity.findViewById(R.id.login_btn_authcode);
        String label = send.getText().toString();
        type(R.id.login_et_mobile, "1380000");
        click(R.id.login_btn_authcode);

        assertEquals("请输入正确的手机号", toast());
        // no request went out: the server printed no code and the button did not start counting
        assertFalse(printed().contains("SMS code for"));
        assertEquals(label, send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void logoutClearsTheAccountAndSurvivesRestart() throws Exception {
        String code = sendAndReadCode("13800003333");
        type(R.id.login_et_authcode, code);
        click(R.id.login_btn_login);
        waitFor("login", () -> posted(1, true));
        assertTrue(restarted().isLoggedIn());

        // as the account screen does: revoke the token on the server, then clear the account
        AccountManager.getInstance().refreshSession();
        waitFor("logout", () -> posted(2, true));

        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNull(AccountManager.getInstance().getAccountInfo());
        AccountManager restarted = restarted();
        assertFalse(restarted.isLoggedIn());
        assertNull(restarted.getUser());
        assertEquals(-1, restarted.getLoginType());
    }
}
