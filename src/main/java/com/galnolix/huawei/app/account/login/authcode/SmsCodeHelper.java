/*
 * Process-wide singleton that checks a mobile number, asks the API to send an SMS code, and locks
 * the send button in a 60-second countdown. The sent flag is set to true on success, on a 204
 * response and on failure. reset dismisses the dialog if it is showing and cancels the countdown.
 */
package com.galnolix.huawei.app.account.login.authcode;

import android.os.CountDownTimer;
import android.widget.Button;

import com.galnolix.common.util.Abase;
import com.galnolix.common.util.RegexUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.Sms;
import com.orhanobut.logger.Logger;

import retrofit2.Call;

public class SmsCodeHelper {

    /**
     * The holder class loads on the first getInstance call, and the JVM runs its initializer
     * exactly once.
     */
    private static class SingletonHolder {

        private static final SmsCodeHelper INSTANCE = new SmsCodeHelper();
    }

    public static SmsCodeHelper getInstance() {
        return SmsCodeHelper.SingletonHolder.INSTANCE;
    }

    private CountDownTimer countDownTimer;
    private AuthCodeDialog dialog;

    private boolean sent;

    /**
     * Always returns true, whatever the state of sent or the timer.
     */
    public boolean canSend() {
        return true;
    }

    /**
     * 发送短信验证码，并开始按钮倒计时
     *
     * @param mobile 手机号
     */
    public void sendSmsCode(String mobile, final Button sendBut) {
        // A blank or whitespace-only number shows a toast and returns before any request or
        // countdown starts.
        if (StringUtils.isTrimEmpty(mobile)) {
            ToastUtils.showShort("手机号不能为空");
            ToastUtils.showShort("手机号不能为空");
            return;
        }

        if (!RegexUtils.isMobileExact(mobile)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        // The request is asynchronous. The countdown below starts right after enqueueing, without
        // waiting for the result.
        APIManager.get().getApi().sendSMS(mobile).enqueue(new ResponseResultCallback<Sms>() {
            @Override
            protected void onSuccess(Call<Sms> response, Sms sms) {
                ToastUtils.showShort("短信已发送，请及时查收");

                sent = true;
            }

            @Override
            protected void onResponse204(Call response) {
                Logger.t("auth").i("204");

                sent = true;
                ToastUtils.showShort("短信已发送，请及时查收");
            }

            @Override
            protected void onFail(Call response, APIError apiError) {
                super.onFail(response, apiError);

                ToastUtils.showShort(apiError.errorUserMsg);

                sent = true;
            }
        });

        // Counts down 60 seconds with a tick every second. The text shows whole seconds left, so
        // 59999 ms becomes 59999 / 1000 = 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendBut.setEnabled(false);
                sendBut.setTextColor(Abase.getResources().getColor(R.color.textColorPrimary));
                String str = millisUntilFinished / 1000 + "秒";
                sendBut.setText(str);
            }

            @Override
            public void onFinish() {
                sendBut.setEnabled(true);
                sendBut.setTextColor(Abase.getResources().getColor(R.color.colorAccent));
                sendBut.setText("重发验证码");
            }
        };
        countDownTimer.start();
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so after reset the button keeps the disabled
     * state and text from its last tick.
     */
    public void reset() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
