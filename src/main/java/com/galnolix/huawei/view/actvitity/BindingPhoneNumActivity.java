/*
 * Binds a phone number to an account after a third-party login, using an SMS code. onCreate sets
 * the layout and then runs initDescription and setupTextWatchers, both of which rely on the bound
 * views. The code button asks SmsCodeHelper to send a code. The login button calls
 * AccountManager.login with type 1 only when SmsCodeHelper.canSend() is true. An event with code 1
 * and data true closes the screen. Leaving through either the system back key or the header back
 * button logs out a logged-in session first.
 */
package com.galnolix.huawei.view.actvitity;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galnolix.common.util.NetworkUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.util.ViewUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.login.authcode.AuthInfo;
import com.galnolix.huawei.app.account.login.authcode.SmsCodeHelper;
import com.galnolix.huawei.comment.TextColorHelper;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定手机号
 *
 */
public class BindingPhoneNumActivity extends BaseActivity {
    /**
     * Populated from the layout by BindingPhoneNumActivity_ViewBinding.
     */
    @BindView(R.id.tv_description)
    AppCompatTextView tvDescription;

    @BindView(R.id.login_et_mobile)
    EditText loginEtMobile;
    @BindView(R.id.login_et_authcode)
    EditText loginEtAuthcode;
    @BindView(R.id.login_btn_authcode)
    Button loginBtnAuthcode;
    @BindView(R.id.login_btn_login)
    Button loginBtnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initDescription and setupTextWatchers read and change
        // the bound views.
        setContentView(R.layout.activity_binding_phone_num);
        initDescription();
        setupTextWatchers();
    }

    /**
     * 设置输入监听
     */
    private void setupTextWatchers() {
        loginEtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the mobile field's own text, so both checks look at the same field. The
                // button is disabled only when the mobile number is empty and is re-enabled as
                // soon as one character is typed.
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(loginEtMobile.getText())) {
                    loginBtnLogin.setEnabled(false);
                    loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.colorAccent));
                } else {
                    ViewUtils.setGone(loginBtnLogin, false);
                    loginBtnLogin.setEnabled(true);
                    loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.white));
                }
            }
        });

        loginEtAuthcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While canSend() returns false, any text typed into the code field is cleared
                // again.
                if (!SmsCodeHelper.getInstance().canSend()) {
                    TextKeyListener.clear(loginEtAuthcode.getText());
                }

                // The button is disabled only when both the code and the mobile number are empty.
                // For example, a filled mobile number with an empty code still leaves it enabled.
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(loginEtMobile.getText())) {
                    loginBtnLogin.setEnabled(false);
                    loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.colorAccent));
                } else {
                    loginBtnLogin.setEnabled(true);
                    loginBtnLogin.setTextColor(ContextCompat.getColor(BindingPhoneNumActivity.this, R.color.white));
                }
            }
        });
    }


    private void initDescription() {
        // Login starts disabled until a text watcher sees input.
        loginBtnLogin.setEnabled(false);
        String name = null;
        int type = AccountManager.getInstance().getLoginType();
        // Login type 2 uses the WeChat nickname and type 4 uses the QQ nickname. Any other type
        // leaves name null.
        if (type == 2) {
            name = AccountManager.getInstance().getUser().weixin_nickname;
        } else if (type == 4) {
            name = AccountManager.getInstance().getUser().qq_nickname;
        }
        // The nickname is wrapped in Chinese quotation marks and passed between the fixed prefix
        // and suffix, with colorAccent as the highlight colour.
        TextColorHelper.setHighlightText(this, tvDescription, "您的", "“" + name + "”", "通过验证", R.color.colorAccent);
    }


    /**
     * 标题栏返回时登出并关闭页面
     */
    @Override
    protected void initialize() {
        // The header's back button follows the same path as onBackPressed: it logs out if logged
        // in, then finishes.
        DefaultHeader.DefaultHeaderBuilder builder = new DefaultHeader.DefaultHeaderBuilder(this);
        builder.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutIfLoggedIn();
                BindingPhoneNumActivity.this.finish();
            }
        })
                .setTitle("绑定")
                .build();
    }

    @OnClick({R.id.login_btn_authcode, R.id.login_btn_login})
    public void onViewClicked(View view) {
        // The handler tells the buttons apart by reference, comparing against the bound fields
        // rather than by view id.
        if (view == loginBtnAuthcode) {
            // Without a network connection no code is sent, and the user sees a short toast
            // instead.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请连接网络");
                return;
            }
            // The raw mobile text is passed untrimmed. The code button is passed along as well,
            // and then focus moves to the code field.
            SmsCodeHelper.getInstance().sendSmsCode(loginEtMobile.getText().toString(), loginBtnAuthcode);
            loginEtAuthcode.requestFocus();
        } else if (view == loginBtnLogin) {
            // Login goes ahead only when canSend() is true. Otherwise a long toast asks the user
            // to send a code first.
            if (SmsCodeHelper.getInstance().canSend()) {
                // authType carries the trimmed phone number and authValue the trimmed SMS code,
                // submitted as login type 1.
                AuthInfo mobile = new AuthInfo();
                mobile.authType = loginEtMobile.getText().toString().trim();
                mobile.authValue = loginEtAuthcode.getText().toString().trim();
                AccountManager.getInstance().login(1, mobile);
            } else {
                ToastUtils.showLong("请先发送验证码");
            }
        }
    }

    /**
     * With POSTING and priority 100, this runs on the thread that posts the event, ahead of
     * lower-priority subscribers. It finishes the screen only when the event is non-null, its code
     * is 1 and its data is true.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    @Keep
    public void onEvent(Event<Boolean> mEvent) {
        if (mEvent != null && mEvent.code == 1 && mEvent.data) {
            finish();
        }
    }


    /**
     * 主动返回为登出
     */
    @Override
    public void onBackPressed() {
        // The logout happens before super.onBackPressed, so the session is cleared before the
        // activity closes.
        logoutIfLoggedIn();
        super.onBackPressed();
    }

    /**
     * 判断为登录则登出，否则不登出
     */
    private void logoutIfLoggedIn() {
        // Calling logout and refreshSession only when a session exists keeps a plain back press
        // from touching an account that is already logged out.
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout();
            AccountManager.getInstance().refreshSession();
        }
    }
}
