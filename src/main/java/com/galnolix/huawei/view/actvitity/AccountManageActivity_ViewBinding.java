/*
 * Connects the account-management layout to AccountManageActivity. The constructor looks up each
 * required view by id under the root view and stores twelve of them in activity fields. It gives
 * seven clickable views a DebouncingOnClickListener that forwards to activity.onViewClicked, so
 * one handler tells them apart by the view it receives. Those seven views are also kept in this
 * binding's own fields so that unbind can detach their listeners. unbind may run only once. It
 * clears the target reference first, so a second call throws instead of touching views that have
 * already been released.
 */
package com.galnolix.huawei.view.actvitity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnolix.huawei.R;

public class AccountManageActivity_ViewBinding implements Unbinder {
    private AccountManageActivity target;
    /**
     * These hold the clickable views only so unbind can remove their listeners. The activity
     * fields are nulled separately and do not cover the photo, WeChat and QQ rows.
     */
    private View logoutView;
    private View userNameView;
    private View userSexView;
    private View birthdayView;
    private View photoView;
    private View weChatView;
    private View qqView;

    @UiThread
    public AccountManageActivity_ViewBinding(final AccountManageActivity activity, View view) {
        this.target = activity;
        activity.mUserAvatar = Utils.findRequiredViewAsType(view, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
        activity.mUserName = Utils.findRequiredViewAsType(view, R.id.user_name, "field 'mUserName'", TextView.class);
        activity.mUserSex = Utils.findRequiredViewAsType(view, R.id.user_sex, "field 'mUserSex'", TextView.class);
        activity.mUserId = Utils.findRequiredViewAsType(view, R.id.user_id, "field 'mUserId'", TextView.class);
        activity.mUserBirthdayDate = Utils.findRequiredViewAsType(view, R.id.user_birthday_date, "field 'mUserBirthdayDate'", TextView.class);
        // One lookup serves both the mTvLogout field and the click handler. The description string
        // names both uses so that a missing id produces a clear ButterKnife error message.
        View av = Utils.findRequiredView(view, R.id.tv_logout, "field 'mTvLogout' and method 'onViewClicked'");
        activity.mTvLogout = Utils.castView(av, R.id.tv_logout, "field 'mTvLogout'", TextView.class);
        this.logoutView = av;
        // The debouncing listener drops rapid repeat taps. Each tap that gets through calls the
        // same onViewClicked, and that method must branch on the view passed in.
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.rl_user_name, "field 'mRlUserName' and method 'onViewClicked'");
        activity.mRlUserName = Utils.castView(av, R.id.rl_user_name, "field 'mRlUserName'", RelativeLayout.class);
        this.userNameView = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.rl_user_sex, "field 'mRlUserSex' and method 'onViewClicked'");
        activity.mRlUserSex = Utils.castView(av, R.id.rl_user_sex, "field 'mRlUserSex'", RelativeLayout.class);
        this.userSexView = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.rl_user_birthday, "field 'mRlUserBirthday' and method 'onViewClicked'");
        activity.mRlUserBirthday = Utils.castView(av, R.id.rl_user_birthday, "field 'mRlUserBirthday'", RelativeLayout.class);
        this.birthdayView = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        activity.userPhone = Utils.findRequiredViewAsType(view, R.id.user_phone, "field 'userPhone'", TextView.class);
        activity.userWeChatName = Utils.findRequiredViewAsType(view, R.id.user_WeChatName, "field 'userWeChatName'", TextView.class);
        activity.userQQName = Utils.findRequiredViewAsType(view, R.id.user_QQName, "field 'userQQName'", TextView.class);
        // The photo, WeChat and QQ rows are bound for clicks only. The activity gets no field for
        // them, so their only reference is kept here.
        av = Utils.findRequiredView(view, R.id.user_photo, "method 'onViewClicked'");
        this.photoView = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.rl_user_WeChat, "method 'onViewClicked'");
        this.weChatView = av;
        av.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        av = Utils.findRequiredView(view, R.id.rl_user_QQ, "method 'onViewClicked'");
        this.qqView = av;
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
        // The target is copied to a local first so the field can be cleared before any view is
        // touched.
        AccountManageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target here is what makes a repeated unbind fail at the check above.
        this.target = null;
        target.mUserAvatar = null;
        target.mUserName = null;
        target.mUserSex = null;
        target.mUserId = null;
        target.mUserBirthdayDate = null;
        target.mTvLogout = null;
        target.mRlUserName = null;
        target.mRlUserSex = null;
        target.mRlUserBirthday = null;
        target.userPhone = null;
        target.userWeChatName = null;
        target.userQQName = null;
        // Each listener is removed before its reference is dropped. Otherwise the views would keep
        // holding listeners that capture the activity.
        this.logoutView.setOnClickListener(null);
        this.logoutView = null;
        this.userNameView.setOnClickListener(null);
        this.userNameView = null;
        this.userSexView.setOnClickListener(null);
        this.userSexView = null;
        this.birthdayView.setOnClickListener(null);
        this.birthdayView = null;
        this.photoView.setOnClickListener(null);
        this.photoView = null;
        this.weChatView.setOnClickListener(null);
        this.weChatView = null;
        this.qqView.setOnClickListener(null);
        this.qqView = null;
    }
}
