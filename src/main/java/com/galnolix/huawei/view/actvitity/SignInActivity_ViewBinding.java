/*
 * Binds the sign-in screen's views to the fields of a SignInActivity, and routes taps on the
 * sign-in button and the back icon to its onViewClicked. The constructor looks each view up in
 * source by id and assigns it. unbind later clears those fields and both click listeners, so it
 * must follow the constructor and may run only once.
 */
package com.galnolix.huawei.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;

public class SignInActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and that is how a second unbind is detected.
     */
    private SignInActivity target;
    /**
     * The two clickable views are kept only so that unbind can detach their listeners.
     */
    private View viewIconBack;
    private View viewBtSignIn;

    @UiThread
    public SignInActivity_ViewBinding(final SignInActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and castView throws if the view
        // is not a Button. The quoted text names the field in that error.
        view = Utils.findRequiredView(source, R.id.bt_signIn, "field 'btSignIn' and method 'onViewClicked'");
        target.btSignIn = Utils.castView(view, R.id.bt_signIn, "field 'btSignIn'", Button.class);
        viewBtSignIn = view;
        // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
        // fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.imageView_back, "field 'mIconBack' and method 'onViewClicked'");
        target.mIconBack = Utils.castView(view, R.id.imageView_back, "field 'mIconBack'", ImageView.class);
        viewIconBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlSignInContainer = Utils.findRequiredViewAsType(source, R.id.ll_signIn_container, "field 'mLlSignInContainer'", LinearLayout.class);
        target.tvSignInMoney = Utils.findRequiredViewAsType(source, R.id.tv_moneyNum, "field 'tvSignInMoney'", TextView.class);
        target.tvSignInState = Utils.findRequiredViewAsType(source, R.id.tv_sings, "field 'tvSignInState'", TextView.class);
        target.stubErrorLayout = Utils.findRequiredViewAsType(source, R.id.viewStub_errorLayout, "field 'stubErrorLayout'", ViewStub.class);
        target.group_signIn = Utils.findRequiredViewAsType(source, R.id.group_signIn, "field 'group_signIn'", Group.class);
        target.mConstraintContainer = Utils.findRequiredViewAsType(source, R.id.constraint_container, "field 'mConstraintContainer'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the activity be released without keeping its old views.
        target.btSignIn = null;
        target.mRecyclerView = null;
        target.mIconBack = null;
        target.mLlSignInContainer = null;
        target.tvSignInMoney = null;
        target.tvSignInState = null;
        target.stubErrorLayout = null;
        target.group_signIn = null;
        target.mConstraintContainer = null;

        // Removing the listeners drops the anonymous classes' references to target.
        viewBtSignIn.setOnClickListener(null);
        viewBtSignIn = null;
        viewIconBack.setOnClickListener(null);
        viewIconBack = null;
    }
}
