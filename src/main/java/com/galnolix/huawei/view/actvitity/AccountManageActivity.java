package com.galnolix.huawei.view.actvitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fold.dialog.callback.DialogButtonCallback;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.UserInfo;
import com.galnolix.huawei.comment.JsonUtils;
import com.galnolix.huawei.event.Event;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.RxUtils;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.glide.GlideApp;
import com.galnolix.huawei.model.glide.GlideUtils;
import com.galnolix.huawei.navigation.ActivityNavigator;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.widget.HeaderImgDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 账号管理: the logged-in user's avatar, name, id, phone and bound WeChat/QQ accounts. The name
 * row opens ChangeUserNameActivity and saves its answer (changeUserInfo); the phone row opens
 * the phone binding when no phone is bound; the WeChat and QQ rows unbind a bound account or bind
 * one through its login; the last row logs out.
 */
public class AccountManageActivity extends BaseActivity {

    /**
     * ChangeUserNameActivity answers this request with result code 201 and the name in "userName".
     */
    private static final int REQUEST_CHANGE_NAME = 1;
    static final int RESULT_NAME_CHANGED = 201;

    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_sex)
    TextView mUserSex;
    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.user_birthday_date)
    TextView mUserBirthdayDate;
    @BindView(R.id.tv_logout)
    TextView mTvLogout;
    @BindView(R.id.rl_user_name)
    RelativeLayout mRlUserName;
    @BindView(R.id.rl_user_sex)
    RelativeLayout mRlUserSex;
    @BindView(R.id.rl_user_birthday)
    RelativeLayout mRlUserBirthday;
    @BindView(R.id.user_phone)
    TextView userPhone;
    @BindView(R.id.user_WeChatName)
    TextView userWeChatName;
    @BindView(R.id.user_QQName)
    TextView userQQName;

    private Disposable changeNameRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        // The page is about the logged-in account; without one there is nothing to show.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        userPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone binding only while no phone is bound.
                if (!AccountManager.getInstance().isPhoneBound()) {
                    ActivityNavigator.startLoginIfNeeded(AccountManageActivity.this);
                }
            }
        });
        showUser(AccountManager.getInstance().getUser());
        loadUser();
    }

    @Override
    protected void initialize() {
        new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("账号管理")
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changeNameRequest != null) {
            changeNameRequest.dispose();
            changeNameRequest = null;
        }
    }

    /**
     * Fetches the user afresh, keeps it in AccountManager and shows it.
     */
    private void loadUser() {
        APIManager.get().getApi().getUserInfo(AccountManager.getInstance().getUserId())
                .enqueue(new ResponseResultCallback<UserInfo>() {
                    @Override
                    protected void onSuccess(Call<UserInfo> call, UserInfo response) {
                        if (response == null || isFinishing()) {
                            return;
                        }
                        AccountManager.getInstance().updateUser(response);
                        showUser(response);
                    }
                });
    }

    private void showUser(UserInfo user) {
        // The views are gone after unbind, and a logged-out account has no user.
        if (user == null || mUserName == null) {
            return;
        }
        GlideUtils.loadImage(GlideApp.with(this), user.avatar, mUserAvatar, R.drawable.ic_profile_avatar);
        mUserName.setText(user.name);
        mUserId.setText(String.valueOf(user.id));
        mUserSex.setText(R.string.account_not_set);
        mUserBirthdayDate.setText(R.string.account_not_set);

        if (!StringUtils.isEmpty(user.mobile)) {
            showBound(userPhone, user.mobile);
        } else {
            showUnbound(userPhone);
        }
        if (user.is_bind_weixin) {
            showBound(userWeChatName, user.weixin_nickname);
        } else {
            showUnbound(userWeChatName);
        }
        if (user.is_bind_qq) {
            showBound(userQQName, user.qq_nickname);
        } else {
            showUnbound(userQQName);
        }
    }

    private void showBound(TextView textView, String name) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.textColor3));
        textView.setText(StringUtils.isEmpty(name) ? "已绑定" : name);
    }

    private void showUnbound(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        textView.setText(R.string.account_to_bind);
    }

    @OnClick({R.id.tv_logout, R.id.rl_user_name, R.id.rl_user_sex, R.id.rl_user_birthday,
            R.id.user_photo, R.id.rl_user_WeChat, R.id.rl_user_QQ})
    public void onViewClicked(View view) {
        UserInfo user = AccountManager.getInstance().getUser();
        switch (view.getId()) {
            case R.id.tv_logout:
                new HeaderImgDialog.Builder(getSupportFragmentManager())
                        .setMessage("确定要退出登录?")
                        .setNegativeText("取消")
                        .setPositiveText("退出")
                        .setOnPositiveListener(new DialogButtonCallback() {
                            @Override
                            public void onPositive() {
                                // Revokes the token through the login provider, then clears the
                                // stored account; the logout event closes this page.
                                AccountManager.getInstance().refreshSession();
                            }
                        }).show();
                break;
            case R.id.rl_user_name:
                startActivityForResult(new Intent(this, ChangeUserNameActivity.class), REQUEST_CHANGE_NAME);
                break;
            case R.id.rl_user_WeChat:
                if (user != null) {
                    // A bound account asks to unbind; an unbound one binds through the login.
                    AccountManager.getInstance().unbindThirdParty(this, 2, user.is_bind_weixin, userWeChatName);
                }
                break;
            case R.id.rl_user_QQ:
                if (user != null) {
                    AccountManager.getInstance().unbindThirdParty(this, 4, user.is_bind_qq, userQQName);
                }
                break;
            default:
                // Avatar, sex and birthday have no server call to change them.
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_NAME && resultCode == RESULT_NAME_CHANGED && data != null) {
            changeUserName(data.getStringExtra("userName"));
        }
    }

    /**
     * Saves a new name on the server (changeUserInfo) and keeps the user it answers with. An empty
     * name or the current one sends nothing.
     */
    void changeUserName(final String userName) {
        UserInfo user = AccountManager.getInstance().getUser();
        if (StringUtils.isTrimEmpty(userName)) {
            ToastUtils.showShort("昵称不能为空");
            return;
        }
        if (user != null && userName.equals(user.name)) {
            ToastUtils.showShort("昵称未修改");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", userName);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JsonUtils.toJson(params));
        if (changeNameRequest != null) {
            changeNameRequest.dispose();
        }
        changeNameRequest = APIManager.get().getApi()
                .changeUserInfo(AccountManager.getInstance().getUserId(), body)
                .compose(RxUtils.<UserInfo>defaultSchedulers_observable())
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo changed) {
                        AccountManager.getInstance().updateUser(changed);
                        showUser(changed);
                        ToastUtils.showShort("修改成功");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.showShort("修改失败");
                    }
                });
    }

    /**
     * Code 2 with data true (logged out) closes the page; code 1 with data true (a login made
     * from here to bind WeChat or QQ) reloads the user.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void onEvent(Event<Boolean> event) {
        if (event == null || event.data == null || !event.data) {
            return;
        }
        if (event.code == 2) {
            finish();
        } else if (event.code == 1 && AccountManager.getInstance().isLoggedIn()) {
            showUser(AccountManager.getInstance().getUser());
            loadUser();
        }
    }
}
