/*
 * Shows the daily sign-in calendar in a four-column grid and lets the user pick a day, then either
 * sign in or make up a missed day; the list is reloaded after each sign-in. loadSignInData fetches
 * the list through RxJava behind a loading dialog. On success it reveals the sign-in group, hands
 * the list to SignInAdapter, sets the button for the selected or today's entry, and appends a
 * footer entry carrying the full-reward flag. On failure it shows an error stub whose retry button
 * reloads. The sign-in button sends the selected position plus one; a full-reward reply opens a
 * bonus dialog, and a balance error offers recharge.
 */
package com.galnolix.huawei.view.actvitity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fold.dialog.listener.DialogClickListener;
import com.fold.recyclyerview.BaseRecyclerAdapter;
import com.galnolix.common.bar.ImmersionBar;
import com.galnolix.common.util.CollectionUtils;
import com.galnolix.common.util.ConvertUtils;
import com.galnolix.common.util.ScreenUtils;
import com.galnolix.common.util.StringUtils;
import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.comment.LoadingDialogHelper;
import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.APIManager;
import com.galnolix.huawei.model.api.ResponseResultCallback;
import com.galnolix.huawei.model.api.RxUtils;
import com.galnolix.huawei.model.api.observer.HttpObserver;
import com.galnolix.huawei.model.bean.DialogDescTextAttribute;
import com.galnolix.huawei.model.bean.SignIn;
import com.galnolix.huawei.navigation.ActivityNavigator;
import com.galnolix.huawei.view.adapter.SignInAdapter;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.widget.GridSpacingItemDecoration;
import com.galnolix.huawei.view.widget.HeaderImgDialog;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SignInActivity extends BaseActivity {

    @BindView(R.id.bt_signIn)
    Button btSignIn;

    @BindView(R.id.imageView_back)
    ImageView mIconBack;

    @BindView(R.id.tv_sings)
    TextView tvSignInState;

    @BindView(R.id.tv_moneyNum)
    TextView tvSignInMoney;

    @BindView(R.id.ll_signIn_container)
    LinearLayout mLlSignInContainer;

    @BindView(R.id.constraint_container)
    ConstraintLayout mConstraintContainer;

    @BindView(R.id.group_signIn)
    Group group_signIn;

    @BindView(R.id.viewStub_errorLayout)
    ViewStub stubErrorLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Shared by the list callback, the item click listener and the sign-in button. Its selected
     * position, -1 when nothing is selected, decides which entry the button reflects.
     */
    private SignInAdapter adapter;

    /**
     * Inflated from the stub on the first error and reused afterwards, because a ViewStub can be
     * inflated only once.
     */
    private View errorView;

    /**
     * Initial empty list given to the adapter; each later load passes its own list through
     * setData.
     */
    List<SignIn> signInList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setupRecyclerView();
        loadSignInData();
    }

    /**
     * RecyclerView
     */
    private void setupRecyclerView() {
        // 根据状态栏高度调整外边距
        ConstraintLayout.LayoutParams paramsLlSignInContainer = (ConstraintLayout.LayoutParams) mLlSignInContainer.getLayoutParams();
        // The status bar is made transparent in initImmersionBar, so the layout draws under it.
        // The container is pushed down by the bar height plus 30dp, and the back icon by the bar
        // height alone.
        paramsLlSignInContainer.setMargins(0, ScreenUtils.getStatusBarHeight() + ConvertUtils.dp2px(30), 0, 0);
        mLlSignInContainer.setLayoutParams(paramsLlSignInContainer);

        ConstraintLayout.LayoutParams paramsmIconBack = (ConstraintLayout.LayoutParams) mIconBack.getLayoutParams();
        paramsmIconBack.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        mIconBack.setLayoutParams(paramsmIconBack);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4)); // 一行四列
        adapter = new SignInAdapter(R.layout.signin_item, signInList, this);

        // Pixel spacings of 10dp and 21dp passed to the grid decoration for the four columns.
        int spacing1 = ConvertUtils.dp2px(10);
        int spacing2 = ConvertUtils.dp2px(21);

        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4, spacing1, spacing2, false));

        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    private void loadSignInData() {

        // 从API获取签到列表
        APIManager.get()
                .getApi()
                .getSignIn()
                .compose(RxUtils.<List<SignIn>>defaultSchedulers_observable())
                .subscribe(new HttpObserver<List<SignIn>>() {
                    @Override
                    public void _onSuccess(List<SignIn> o) {
                        showSignInList(o);
                    }

                    public void showSignInList(List<SignIn> signIns) {
                        // Skip all UI work if the activity is closing by the time the response
                        // arrives.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }

                        // 无数据则直接返回
                        if (CollectionUtils.isEmpty(signIns)) {
                            return;
                        }

                        // The group stays hidden until data arrives. updatePreLayout reapplies the
                        // group's visibility to its member views in the container.
                        group_signIn.setVisibility(View.VISIBLE);
                        group_signIn.updatePreLayout(mConstraintContainer);

                        // signIns is handed to the adapter here and then changed below when the
                        // footer is appended.
                        adapter.setData(signIns);

                        // Stays true only if every entry's is_check is "checked"; for example, six
                        // checked days and one "unchecked" give false.
                        boolean isFullReward = true;

                        // 处理Recycler数据
                        for (int i = 0; i < signIns.size(); i++) {
                            SignIn signIn = signIns.get(i);
                            // 未选中任何一天时以今天为准
                            if (signIn.isToday() && adapter.getSelectedPosition() == -1) {
                                updateSignInButton(signIn);
                            } else if (adapter.getSelectedPosition() == i) { // 已选中一天
                                updateSignInButton(signIn);
                            }

                            String isCheck = signIn.getIs_check();
                            if (!TextUtils.isEmpty(isCheck) && isCheck.equals("checked")) {
                                continue;
                            }

                            isFullReward = false;
                        }

                        // The footer goes at the last index, with full_reward 1 when all days are
                        // checked and 0 otherwise. The item click listener ignores that index.
                        SignIn footer = new SignIn();
                        footer.setFull_reward(isFullReward ? 1 : 0);
                        signIns.add(signIns.size(), footer);

                        // Set again on every successful load, replacing the previous listener.
                        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                                // Here adapter is the listener's parameter, and its last index is
                                // the footer. With seven days plus the footer, a click at position
                                // 7 returns.
                                if (position == adapter.getData().size() - 1) {
                                    return;
                                }

                                // The outer field is named explicitly because the parameter
                                // shadows it. Positions index into signIns from this load.
                                SignInActivity.this.adapter.setSelectedPosition(position);
                                SignInActivity.this.adapter.notifyDataSetChanged();
                                updateSignInButton(signIns.get(position));
                            }
                        });

                    }

                    @Override
                    public void _onFail(APIError e) {
                        // Logs the code and message, shows the user message, then replaces the
                        // grid with the error layout.
                        Logger.e(e.errorCode + "====" + e.errorUserMsg);
                        ToastUtils.showShort(e.errorUserMsg);

                        showErrorLayout();
                    }

                    @Override
                    public void showProgressDialog() {
                        LoadingDialogHelper.showLoading();
                    }

                    @Override
                    public void closeProgressDialog() {
                        LoadingDialogHelper.dismissLoading();
                    }
                });
    }

    /**
     * 更新签到按钮的状态
     *
     * @param signIn SignIn
     */
    private void updateSignInButton(SignIn signIn) {
        // Background and clickability are reset first, so each call starts from a plain, disabled
        // button. An empty is_check leaves the texts unchanged.
        String isCheck = signIn.getIs_check();

        btSignIn.setBackground(null);
        btSignIn.setClickable(false);
        if (!TextUtils.isEmpty(isCheck)) {
            // A checked day shows the "signed today" state and an encouragement text, and the
            // button stays disabled.
            if (isCheck.equals("checked")) {
                tvSignInState.setText("今日已签");
                btSignIn.setTextColor(Color.WHITE);
                btSignIn.setText("坚持签到，有惊喜哦~");
            } else {
                btSignIn.setClickable(true);
                btSignIn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));

                tvSignInState.setText("快签到");
                // patch_check marks a missed day that can be made up; the button shows the entry's
                // consume cost in coins.
                if (isCheck.equals("patch_check")) {
                    btSignIn.setBackgroundResource(R.drawable.btn_daily_bonus);
                    btSignIn.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                    btSignIn.setText("补签花费" + signIn.getConsume() + "币");
                    btSignIn.setClickable(true);
                } else if (isCheck.equals("unchecked")) {
                    // An unchecked day can be signed only if it is today. Any other unchecked day
                    // keeps the button disabled, with a "not yet" text.
                    if (signIn.isToday()) {
                        btSignIn.setBackgroundResource(R.drawable.btn_daily_bonus);
                        btSignIn.setText("点我签到");
                        btSignIn.setClickable(true);
                    } else {
                        btSignIn.setTextColor(Color.WHITE);
                        btSignIn.setText("没到日子，等着吧~");
                        btSignIn.setClickable(false);
                    }
                }
            }

            // The reward amount shows for any non-empty is_check, checked days included.
            tvSignInMoney.setText("" + signIn.getReward());
        }
    }

    @Override
    protected boolean useImmersionBar() {
        return true;
    }

    @Override
    public void initImmersionBar() {
        try {
            // Any earlier bar is released before a new one is built, so repeated calls replace it
            // rather than add another.
            if (immersionBar != null)
                immersionBar.destroy();

            immersionBar = ImmersionBar.with(this);
            immersionBar.transparentStatusBar() // 状态栏透明
                    .statusBarDarkFont(true) // 状态栏深色字体
                    .flymeOSStatusBarFontColor(R.color.textColorPrimary)  // 适配FlymeOS状态栏字体颜色
                    .init();
        } catch (Throwable e) {
            // Failures go to the crash reporter and the log instead of being thrown, so the screen
            // still opens without the styled bar.
            if (e == null)
                return;
            CrashReport.postCatchedException(e);
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }

    /**
     * 错误布局
     */
    private void showErrorLayout() {
        if (errorView == null) {
            errorView = stubErrorLayout.inflate();
        }

        if (mIconBack != null) {
            // measure(0, 0) passes UNSPECIFIED specs, which gives the icon's natural height even
            // before layout. The error view then starts below the status bar plus the back icon.
            mIconBack.measure(0, 0);
            int mIconHeight = mIconBack.getMeasuredHeight();
            ConstraintLayout.LayoutParams paramsErrorLayout = (ConstraintLayout.LayoutParams) errorView.getLayoutParams();
            paramsErrorLayout.setMargins(0, ScreenUtils.getStatusBarHeight() + mIconHeight, 0, 0);
            errorView.setLayoutParams(paramsErrorLayout);
        }

        btSignIn.setVisibility(View.VISIBLE);
        ((TextView) (errorView.findViewById(R.id.tv_empty))).setText("没有相关数据，请刷新");

        // The listener is set again each time the error shows. Retry reloads the list and hides
        // the error view, and a successful load shows the group again.
        errorView.findViewById(R.id.btn_tryAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignInActivity.this.loadSignInData();
                errorView.setVisibility(View.GONE);
            }
        });

        group_signIn.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles both the back icon and the sign-in button; signing in needs a selected day.
     */
    @OnClick({R.id.imageView_back, R.id.bt_signIn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.bt_signIn: {
                // adapter is created in setupRecyclerView from onCreate, so this only guards a
                // click that comes earlier.
                if (adapter == null) {
                    return;
                }

                final int position = adapter.getSelectedPosition();
                if (position == -1) {
                    ToastUtils.showShort("请至少选择一天");
                    return;
                }

                // The day sent is one-based: selected position 0 is sent as 1, and position 2 as
                // 3.
                APIManager.get().getApi()
                        .clickSignIn(position + 1)
                        .enqueue(new ResponseResultCallback<SignIn>() {

                            @Override
                            protected void onSuccess(Call<SignIn> call, SignIn signIn) {
                                onSignInResult(call, signIn);
                            }

                            protected void onSignInResult(Call<SignIn> call, final SignIn signIn) {
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }

                                if (signIn == null) {
                                    return;
                                }

                                // Reloads the list so the grid and button show the new check
                                // state; showSignInList reuses the adapter's current selection.
                                loadSignInData();

                                // The dialog tells the user that seven consecutive days earn a
                                // surprise gift of 100 coins.
                                if (signIn.getFull_reward() > 0) {
                                    String title = "连续签到7天，获得惊喜奖励";
                                    String desc = "赠送100币";
                                    // The highlight range ends at desc.length() - 1, which is 5
                                    // for "赠送100币". Starting from 2, it brackets the digits "100",
                                    // so rewording the text means moving both bounds.
                                    new HeaderImgDialog.Builder(getSupportFragmentManager())
                                            .setHeaderImage(R.drawable.bg_daily_bonus_dialog)
                                            .setTitle(title)
                                            .setTitleColor(R.color.textColor)
                                            .setDesc(desc)
                                            .setDescColor(R.color.colorAccent)
                                            .setDescTextAttribute(new DialogDescTextAttribute(42, R.color.bonus_highlight, 2, desc.length() - 1))
                                            .setNegativeText(null)
                                            .setPositiveText("收下我的爱")
                                            .show();
                                }
                            }

                            @Override
                            protected void onFail(Call<SignIn> call, APIError apiError) {
                                if (apiError == null) {
                                    return;
                                }
                                Logger.e(apiError.errorCode + "====" + apiError.errorUserMsg);
                                // Only the balance_not_enough_error message gets the recharge
                                // dialog. Every other failure shows the server's user message in a
                                // toast.
                                if (StringUtils.equals("balance_not_enough_error", apiError.errorMessage)) {
                                    // The reply may arrive after the activity has closed.
                                    if (isDestroyed() || isFinishing()) {
                                        return;
                                    }
                                    new HeaderImgDialog.Builder(getSupportFragmentManager())
                                            .setDesc("余额不足，充值可以变强")
                                            .setNegativeText("取消")
                                            .setPositiveText("去充值")
                                            .setDialogClickListener(new DialogClickListener() {
                                                @Override
                                                public void onPositiveClick() {
                                                    // The positive button opens the recharge screen; the
                                                    // negative one only closes the dialog.
                                                    ActivityNavigator.startActivity(SignInActivity.this, RechargeActivity.class);
                                                }
                                            })
                                            .setDescTextSize(16)
                                            .show();
                                } else {
                                    ToastUtils.showShort(apiError.errorUserMsg);
                                }
                            }
                        });
            }
            break;
        }
    }
}
