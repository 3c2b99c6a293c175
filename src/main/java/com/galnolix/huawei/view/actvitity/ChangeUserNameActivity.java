/*
 * Edits the user's nickname and returns it to the caller, without saving it itself. onCreate
 * limits input to 10 characters, fills in the current name if a user exists, and opens the
 * keyboard. The header's 保存 button strips tabs and newlines, trims the result, and rejects it if
 * empty. Otherwise it finishes with result code AccountManageActivity.RESULT_NAME_CHANGED and the
 * name in the userName extra.
 */
package com.galnolix.huawei.view.actvitity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.R;
import com.galnolix.huawei.app.account.AccountManager;
import com.galnolix.huawei.app.account.UserInfo;
import com.galnolix.huawei.view.base.BaseActivity;
import com.galnolix.huawei.view.dialog.DefaultHeader;
import com.galnolix.huawei.view.widget.EditTextClear;

/**
 * 修改昵称
 *
 */
public class ChangeUserNameActivity extends BaseActivity {

    @BindView(R.id.ed_userName)
    EditTextClear mEdUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        // The filter is installed before setText, so a stored name longer than 10 characters is
        // shown cut to its first 10.
        mEdUserName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        UserInfo userInfo = AccountManager.getInstance().getUser();
        // With no logged-in user, the field simply starts empty.
        if (userInfo != null) {
            mEdUserName.setText(userInfo.name);
        }

        focusEditText(this, mEdUserName);
    }

    @Override
    protected void initialize() {
        DefaultHeader header = new DefaultHeader.DefaultHeaderBuilder(this)
                .setTitle("昵称")
                .setRightText("保存")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pattern removes every newline and tab, and trim then strips the
                        // outer spaces. For example, "  ab\tc\n" becomes "abc", while "   "
                        // becomes empty and is rejected.
                        String userName = mEdUserName.getText().toString().replaceAll("\n|\t|\n", "").trim();
                        if (!TextUtils.isEmpty(userName)) {
                            // The result reuses the launching intent, so any extras it already
                            // carried go back alongside userName.
                            Intent intent = getIntent();
                            intent.putExtra("userName", userName);
                            setResult(AccountManageActivity.RESULT_NAME_CHANGED, intent);
                            finish();
                        } else {
                            ToastUtils.showShort("昵称不能为空");
                        }
                    }
                })
                .build();
        // The colour and 14dp size are applied after build, since rightText is available only on
        // the built header.
        header.rightText.setTextColor(ContextCompat.getColor(this, R.color.textColor4));
        header.rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    }

    /**
     * Makes the field focusable, including in touch mode, and requests focus. Setting the window's
     * soft input mode to always visible then makes the keyboard appear with it.
     */
    public static void focusEditText(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
