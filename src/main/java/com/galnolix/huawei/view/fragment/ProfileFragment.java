/*
 * Drives the profile tab: it shows the user's name, avatar, unread message badge and coin balance,
 * along with the app version and cache size. Taps on each row go to that row's screen or action.
 * Each onResume, and each event with code 2, calls updateUserInfo. When logged in, updateUserInfo
 * fetches the user and balance from the API and stores the returned user in AccountManager before
 * showing it; otherwise it resets the views to the logged-out look. Taps on rows that need an
 * account send a logged-out user to login first.
 */
package com.galnolix.huawei.view.fragment;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galnolix.common.job.GlobalExecutor;
import com.galnolix.common.util.Abase;
import com.galnolix.common.util.ActivityUtils;
import com.galnolix.common.util.AppUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.UserInfo;
import com.galnolix.huawei.comment.CacheSizeHelper;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.bean.UserBalance;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;
import com.galnolix.huawei.navigation.ActivityNavigator;
import com.galnolix.huawei.view.actvitity.AboutUsActivity;
import com.galnolix.huawei.view.actvitity.AccountManageActivity;
import com.galnolix.huawei.view.actvitity.MessageCenterActivity;
import com.galnolix.huawei.view.actvitity.WalletActivity;
import com.galnolix.huawei.view.base.BaseFragment;
import com.galnolix.huawei.view.common.CommonActions;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The views below are filled in by the view binding class when the layout is bound. They are
     * null before that and after unbinding.
     */
    @BindView(R.id.iv_profile_avatar)
    RoundedImageView mProfileAvatar;
    @BindView(R.id.tv_profile_username)
    TextView mProfileUsername;
    @BindView(R.id.profile_wallet_layout)
    View mProfileWalletLayout;
    @BindView(R.id.root_clear_cache)
    View mClearCacheView;
    @BindView(R.id.root_about_us)
    View mAboutUs;
    @BindView(R.id.root_check_update)
    View mCheckUpdate;
    @BindView(R.id.root_account_manage)
    View mAccountSetting;
    @BindView(R.id.profile_feedback_layout)
    View mFeedback;

    @BindView(R.id.tv_walletCount)
    TextView tvWalletCount;//钱包数量

    @BindView(R.id.tv_versionName)
    TextView tvVersionName;

    @BindView(R.id.tv_cache)
    TextView tvCache;//缓存大小

    @BindView(R.id.profile_message_layout)
    View mMessageCenter;
    @BindView(R.id.tv_messageCount)
    TextView tvMessageCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the host activity is closed and setup stops here.
        if (getArguments() == null) {
            getAttachActivity().finish();
            return;
        }
    }

    @Override
    protected View inflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes in the XML are ignored,
        // since they need a parent to apply to.
        return inflater.inflate(R.layout.fragment_profile, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProfileAvatar.setOnClickListener(this);
        mProfileWalletLayout.setOnClickListener(this);
        mProfileUsername.setOnClickListener(this);
        mAccountSetting.setOnClickListener(this);
        mClearCacheView.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mMessageCenter.setOnClickListener(this);
        tvVersionName.setText(AppUtils.getAppVersionName());

        // Reading the cache size needs a context, so it happens only while the fragment is added,
        // and the helper's text is shown as is.
        if (isAdded()) {
            String size = CacheSizeHelper.getInstance().getCacheSize(getContext());
            tvCache.setText(size);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    /**
     * Returns at once when the fragment is not added. The user and balance requests are
     * asynchronous and independent, so the name and the balance may update in either order.
     */
    private void updateUserInfo() {
        if (!isAdded()) return;
        if (AccountManager.getInstance().isLoggedIn()) {
            APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId())
                    .enqueue(new ResponseResultCallback<UserInfo>() {
                        @Override
                        protected void onSuccess(Call<UserInfo> call, UserInfo response) {
                            handleResponse(call, response);
                        }

                        protected void handleResponse(Call<UserInfo> call, UserInfo response) {
                            // The fresh user replaces the stored one in AccountManager before the
                            // views are updated.
                            if (response != null) {
                                AccountManager.getInstance().updateUser(response);
                                setUserInfo(response);
                            }
                        }
                    });
        } else if (mProfileUsername != null && mProfileAvatar != null && tvMessageCount != null) {
            tvMessageCount.setVisibility(View.GONE);
            mProfileUsername.setText("点击登录");
            mProfileAvatar.setImageDrawable(
                    ContextCompat.getDrawable(getAttachActivity(), R.drawable.ic_profile_avatar)
            );
        }

        // update balance
        if (AccountManager.getInstance().isLoggedIn()) {
            APIManager.get().getApi().getUserBalance(String.valueOf(AccountManager.getInstance().getUserId()))
                    .enqueue(new ResponseResultCallback<UserBalance>() {
                        @Override
                        protected void onSuccess(Call<UserBalance> call, UserBalance response) {
                            handleResponse(call, response);
                        }

                        protected void handleResponse(Call<UserBalance> call, UserBalance balance) {
                            if (balance == null) return;
                            // The shown balance is purchased coins plus gifted coins. For example,
                            // 30 and 5 show "35", and a total of 0 hides the badge.
                            int cash = balance.coinByPurchase + balance.coinByGift;
                            if (cash != 0) {
                                tvWalletCount.setVisibility(View.VISIBLE);
                                tvWalletCount.setText("" + (cash));
                            } else {
                                tvWalletCount.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        protected void onFail(Call<UserBalance> call, APIError errorBody) {
                            super.onFail(call, errorBody);
                            tvWalletCount.setVisibility(View.GONE);
                        }
                    });
        } else {
            tvWalletCount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows nothing when the name view is unbound or no user was returned. The avatar load is
     * given the default avatar resource.
     */
    private void setUserInfo(UserInfo userInfo) {
        if (mProfileUsername == null) return;
        if (userInfo == null) return;
        mProfileUsername.setText(userInfo.name);
        GlideUtils.loadImage(GlideApp.with(this), userInfo.avatar, mProfileAvatar, R.drawable.ic_profile_avatar);
        int unreadCount = userInfo.unreadMsgCount;
        // The unread badge caps at "99+" for anything above 99. For example, 150 shows "99+", 7
        // shows "7", and 0 hides the badge.
        if (unreadCount > 99) {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("99+");
        } else if (unreadCount == 0) {
            tvMessageCount.setVisibility(View.GONE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            tvMessageCount.setText("" + unreadCount);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows listed in isViewActionLoginRequire open login instead of their screen while no user
        // is logged in. The other rows work either way.
        if (isViewActionLoginRequire(v) && AccountManager.getInstance().isLoggedIn() == false) {
            ActivityNavigator.startLoginIfNeeded(getAttachActivity());
            return;
        }
        // The avatar and the username both lead to account management.
        if(v == mProfileAvatar || v == mProfileUsername){
            ActivityNavigator.startActivity(getAttachActivity(), AccountManageActivity.class);
        } else if (v == mProfileWalletLayout) {
            ActivityUtils.startActivity(getActivity(), WalletActivity.class);
            CommonActions.reportEvent(getAttachActivity(), "WALLET");
        } else if (v == mAccountSetting) {
            ActivityUtils.startActivity(getAttachActivity(), AccountManageActivity.class);
            CommonActions.reportEvent(getAttachActivity(), "ACCOUNT");
        } else if (v == mClearCacheView) {
            // Glide's disk cache must be cleared off the main thread, so the work runs on the
            // shared executor, and only while the fragment is still attached. The label and the
            // toast update right away without waiting for the clearing to finish.
            GlobalExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (isAttach()) {
                        Glide.get(Abase.getContext()).clearDiskCache();//清空磁盘缓存，需要在子线程中执行
                    }
                }
            });
            tvCache.setText("");
            ToastUtils.showShort("清除成功");
        } else if (v == mFeedback) {
            CommonActions.openFeedback();
            CommonActions.reportEvent(getAttachActivity(), "FEEDBACK");
        } else if (v == mAboutUs) {
            ActivityUtils.startActivity(getAttachActivity(), AboutUsActivity.class);
        } else if (v == mCheckUpdate) {
            Beta.checkUpgrade(true, true);
            CommonActions.reportEvent(getAttachActivity(), "CHECK_UPDATE");
        } else if (v == mMessageCenter) {
            ActivityUtils.startActivity(getAttachActivity(), MessageCenterActivity.class);
        }
    }

    /**
     * Returns true for the rows whose action needs a signed-in user: the avatar, the name, account
     * settings, the wallet and the message center.
     */
    private boolean isViewActionLoginRequire(View view) {
        return view == mProfileAvatar || view == mProfileUsername || view == mAccountSetting ||
                view == mProfileWalletLayout || view == mMessageCenter;
    }

    /**
     * Returning true opts this fragment into event-bus delivery, so onEvent receives posted
     * events.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Runs on the posting thread at priority 98. Code 2 refreshes the user and balance, and other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 98)
    @Keep
    public void onEvent(Event<Boolean> event) {
        if (event == null) {
            return;
        }
        switch (event.code) {
            case 2:
                updateUserInfo();
                break;
        }
    }
}
