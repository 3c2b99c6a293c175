/*
 * Runs the phone login screen. It wires the back, send-code, login and three icon buttons to one
 * click handler, keeps the login button's enabled state and colour in step with the two input
 * fields through text watchers, and passes every login to AccountManager with a type number.
 * SmsCodeHelper is a shared singleton: sending a code goes through it, and its canSend() controls
 * both the login click and typing into the code field. onDestroyView resets it. The fragment
 * builds its own ImmersionBar with a transparent status bar and dark font, replacing the
 * activity's bar.
 */
package com.galnolix.huawei.view.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.galnolix.common.bar.ImmersionBar
import com.galnolix.common.util.NetworkUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ScreenUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.util.ViewUtils
import com.galnolix.huawei.R
import com.galnolix.huawei.app.account.AccountManager
import com.galnolix.huawei.app.account.login.authcode.SMSLoginData
import com.galnolix.huawei.app.account.login.authcode.SmsCodeHelper
import com.galnolix.huawei.view.base.BaseActivity
import com.galnolix.huawei.view.base.BaseFragment
import com.galnolix.huawei.view.widget.ScaleImageView
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport

/**
 * Acts as its own click listener, so onClick tells sources apart by comparing the clicked view
 * against looked-up views.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Kept as fields so onDestroyView can detach the same watcher instances that initTextWatcher
     * added.
     */
    private var mLoginEtMobileTextWatcher: TextWatcher? = null
    private var mLoginEtAuthcodeTextWatcher: TextWatcher? = null

    override fun inflate(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Watchers react only to later edits, so the button starts enabled even while both fields
        // are empty.
        requireView().findViewById<Button>(R.id.login_btn_login).isEnabled = true

        // Must run after the view exists, because initTextWatcher finds both fields through
        // requireView().
        initTextWatcher()

        // 非新用户时登录按钮显示为“确认登录”
        if (!PreferencesUtil.get("is_new_usr", true)) {
            requireView().findViewById<Button>(R.id.login_btn_login).text = "确认登录"
        }

        // Moves the back icon down by the status bar height, because the transparent status bar
        // set in initImmersionBar lets content draw underneath it.
        val lp = requireView().findViewById<ImageView>(R.id.icon_back).layoutParams as FrameLayout.LayoutParams
        lp.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        requireView().findViewById<ImageView>(R.id.icon_back).layoutParams = lp


        requireView().findViewById<Button>(R.id.login_btn_authcode).setOnClickListener(this@LoginFragment)
        requireView().findViewById<Button>(R.id.login_btn_login).setOnClickListener(this@LoginFragment)
        requireView().findViewById<ImageView>(R.id.btn_login_qq).setOnClickListener(this@LoginFragment)
        requireView().findViewById<ImageView>(R.id.btn_login_wechat).setOnClickListener(this@LoginFragment)
        requireView().findViewById<TextView>(R.id.btn_login_huawei).setOnClickListener(this@LoginFragment)
        requireView().findViewById<ImageView>(R.id.icon_back).setOnClickListener(this@LoginFragment)
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a fresh findViewById lookup. A view that
        // matches none of the ids does nothing.
        if (v == requireView().findViewById<ImageView>(R.id.icon_back)) {
            attachActivity.finish()
        } else if (v == requireView().findViewById<Button>(R.id.login_btn_authcode)) {
            // With no connection, no code is requested and focus does not move.
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("请连接网络")
                return
            }
            // The mobile text is passed untrimmed here, unlike in the login branch. The send-code
            // button itself is also handed to the helper.
            SmsCodeHelper.getInstance().sendSmsCode(requireView().findViewById<EditText>(R.id.login_et_mobile).text.toString(), requireView().findViewById(R.id.login_btn_authcode))
            // Moves the cursor to the code field so the user can type the code straight away.
            requireView().findViewById<EditText>(R.id.login_et_authcode).requestFocus()
        } else if (v == requireView().findViewById<Button>(R.id.login_btn_login)) {
            val smsHelper = SmsCodeHelper.getInstance()
            // Login goes ahead only when canSend() returns true. Otherwise the user is told to
            // send a code first and nothing is submitted.
            if (smsHelper.canSend()) {
                // SMS login (type 1): the phone number and the code typed in
                val smsLoginData = SMSLoginData()
                // authType receives the trimmed mobile number and authValue receives the trimmed
                // code.
                smsLoginData.authType = requireView().findViewById<EditText>(R.id.login_et_mobile).text.toString().trim()
                smsLoginData.authValue = requireView().findViewById<EditText>(R.id.login_et_authcode).text.toString().trim()
                AccountManager.getInstance().login(1, smsLoginData)
            } else {
                ToastUtils.showLong("请先发送验证码")
            }
        } else if (v == requireView().findViewById<ImageView>(R.id.btn_login_wechat)) {
            // The icon buttons each pass their own type number with null data, so no input field
            // is read for them.
            AccountManager.getInstance().login(2, null)
        } else if (v == requireView().findViewById<ImageView>(R.id.btn_login_qq)) {
            AccountManager.getInstance().login(4, null)
        } else if (v == requireView().findViewById<TextView>(R.id.btn_login_huawei)) {
            AccountManager.getInstance().login(5, null)
        }
    }

    private fun initTextWatcher() {
        mLoginEtMobileTextWatcher = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // do nothing
            }

            // Reads the other field live, so clearing the mobile number while the code field still
            // holds text keeps the button enabled with white text.
            override fun afterTextChanged(s: Editable) {
                // 两个输入框都为空时禁用登录按钮
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.login_et_authcode).text)) {
                    requireView().findViewById<Button>(R.id.login_btn_login).isEnabled = false
                    requireView().findViewById<Button>(R.id.login_btn_login).setTextColor(ContextCompat.getColor(this@LoginFragment.context!!, R.color.colorAccent))
                } else {
                    // Makes sure the button is visible again before it is enabled.
                    ViewUtils.setGone(requireView().findViewById(R.id.login_btn_login), false)
                    requireView().findViewById<Button>(R.id.login_btn_login).isEnabled = true
                    requireView().findViewById<Button>(R.id.login_btn_login).setTextColor(ContextCompat.getColor(this@LoginFragment.context!!, R.color.white))
                }
            }
        }
        requireView().findViewById<EditText>(R.id.login_et_mobile).addTextChangedListener(mLoginEtMobileTextWatcher)

        mLoginEtAuthcodeTextWatcher = object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // do nothing
            }

            override fun afterTextChanged(s: Editable) {
                // 尚未发送验证码时清空输入
                if (!SmsCodeHelper.getInstance().canSend()) {
                    // Clearing the text fires this watcher again with empty input. That second
                    // pass then runs the empty-fields check below.
                    TextKeyListener.clear(requireView().findViewById<EditText>(R.id.login_et_authcode).text)
                }
                // 两个输入框都为空时禁用登录按钮
                if (TextUtils.isEmpty(s) && StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.login_et_mobile).text)) {
                    // Unlike the mobile watcher, this one also swaps the header background: one
                    // drawable when both fields are empty, the other otherwise.
                    requireView().findViewById<ScaleImageView>(R.id.header_layout_bg).setBackgroundResource(R.drawable.bg_signin_openeyes)
                    requireView().findViewById<Button>(R.id.login_btn_login).isEnabled = false
                    requireView().findViewById<Button>(R.id.login_btn_login).setTextColor(ContextCompat.getColor(
                            this@LoginFragment.context!!, R.color.colorAccent))
                } else {
                    requireView().findViewById<ScaleImageView>(R.id.header_layout_bg).setBackgroundResource(R.drawable.bg_signin_closeeyes)
                    requireView().findViewById<Button>(R.id.login_btn_login).isEnabled = true
                    requireView().findViewById<Button>(R.id.login_btn_login).setTextColor(ContextCompat.getColor(this@LoginFragment.context!!, R.color.white))
                }
            }
        }
        requireView().findViewById<EditText>(R.id.login_et_authcode).addTextChangedListener(mLoginEtAuthcodeTextWatcher)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Resets the shared SmsCodeHelper so its state does not carry over to the next time this
        // screen is built.
        SmsCodeHelper.getInstance().reset()

        // Removes the exact watcher instances added in initTextWatcher. The null checks skip a
        // watcher that was never created.
        if (mLoginEtMobileTextWatcher != null) {
            requireView().findViewById<EditText>(R.id.login_et_mobile).removeTextChangedListener(mLoginEtMobileTextWatcher)
        }

        if (mLoginEtAuthcodeTextWatcher != null) {
            requireView().findViewById<EditText>(R.id.login_et_authcode).removeTextChangedListener(mLoginEtAuthcodeTextWatcher)
        }
    }

    override fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        // Destroys the activity's bar first so that only the fragment's bar, built right after,
        // controls the status bar. Any failure is reported to CrashReport and logged under the
        // CATCH_ERROR tag instead of being thrown.
        try {
            val activity = attachActivity as BaseActivity
            val bar = activity.getImmersionBar()
            if (bar != null) {
                bar.destroy()
            }

            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.transparentStatusBar()
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)
                    .statusBarDarkFont(true)
                    .init()
        } catch (t: Throwable) {
            if (t != null) {
                CrashReport.postCatchedException(t)
                Logger.t("CATCH_ERROR").e(t.toString())
            }
        }

    }
}
