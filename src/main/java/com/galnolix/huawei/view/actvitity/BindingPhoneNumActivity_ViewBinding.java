/*
 * Connects BindingPhoneNumActivity's description, mobile field, code field and two buttons from
 * the root view. Both buttons get a debounced listener that forwards to activity.onViewClicked,
 * which tells them apart by reference. unbind nulls the activity fields and removes both
 * listeners, and it throws if called a second time.
 */
package com.galnolix.huawei.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;

public class BindingPhoneNumActivity_ViewBinding implements Unbinder {
    private BindingPhoneNumActivity target;
    /**
     * The two buttons are kept here only so unbind can detach their listeners.
     */
    private View authcodeButton;
    private View loginButton;

    @UiThread
    public BindingPhoneNumActivity_ViewBinding(final BindingPhoneNumActivity activity, View view) {
        this.target = activity;
        activity.tvDescription = Utils.findRequiredViewAsType(view, R.id.tv_description, "field 'tvDescription'", AppCompatTextView.class);
        activity.loginEtMobile = Utils.findRequiredViewAsType(view, R.id.login_et_mobile, "field 'loginEtMobile'", EditText.class);
        activity.loginEtAuthcode = Utils.findRequiredViewAsType(view, R.id.login_et_authcode, "field 'loginEtAuthcode'", EditText.class);
        // The same view becomes the loginBtnAuthcode field and also receives the click listener,
        // so the reference comparison in onViewClicked matches it.
        View av = Utils.findRequiredView(view, R.id.login_btn_authcode, "field 'loginBtnAuthcode' and method 'onViewClicked'");
        activity.loginBtnAuthcode = Utils.castView(av, R.id.login_btn_authcode, "field 'loginBtnAuthcode'", Button.class);
        this.authcodeButton = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.login_btn_login, "field 'loginBtnLogin' and method 'onViewClicked'");
        activity.loginBtnLogin = Utils.castView(av, R.id.login_btn_login, "field 'loginBtnLogin'", Button.class);
        this.loginButton = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindingPhoneNumActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the cleanup turns any later unbind into an IllegalStateException.
        this.target = null;
        target.tvDescription = null;
        target.loginEtMobile = null;
        target.loginEtAuthcode = null;
        target.loginBtnAuthcode = null;
        target.loginBtnLogin = null;
        // Each listener is removed before the reference is dropped, so the views no longer call
        // back into the activity.
        this.authcodeButton.setOnClickListener(null);
        this.authcodeButton = null;
        this.loginButton.setOnClickListener(null);
        this.loginButton = null;
    }
}
