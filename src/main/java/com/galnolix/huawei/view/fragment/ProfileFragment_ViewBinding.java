/*
 * Binds each @BindView field of ProfileFragment to its view in the inflated layout by id. The
 * lookups are required ones, which fail with an exception naming the field when a view is missing
 * or of the wrong type. unbind clears every field and the stored target so the fragment's views
 * can be released. A second call to unbind throws, because the target is already gone.
 */
package com.galnolix.huawei.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnolix.common.widget.RoundedImageView;
import com.galnolix.huawei.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // The avatar is checked to be a RoundedImageView and the text fields to be TextView; the plain
    // View fields skip the type check.
    target.mProfileAvatar = Utils.findRequiredViewAsType(source, R.id.iv_profile_avatar, "field 'mProfileAvatar'", RoundedImageView.class);
    target.mProfileUsername = Utils.findRequiredViewAsType(source, R.id.tv_profile_username, "field 'mProfileUsername'", TextView.class);
    target.mProfileWalletLayout = Utils.findRequiredView(source, R.id.profile_wallet_layout, "field 'mProfileWalletLayout'");
    target.mClearCacheView = Utils.findRequiredView(source, R.id.root_clear_cache, "field 'mClearCacheView'");
    target.mAboutUs = Utils.findRequiredView(source, R.id.root_about_us, "field 'mAboutUs'");
    target.mCheckUpdate = Utils.findRequiredView(source, R.id.root_check_update, "field 'mCheckUpdate'");
    target.mAccountSetting = Utils.findRequiredView(source, R.id.root_account_manage, "field 'mAccountSetting'");
    target.mFeedback = Utils.findRequiredView(source, R.id.profile_feedback_layout, "field 'mFeedback'");
    target.tvWalletCount = Utils.findRequiredViewAsType(source, R.id.tv_walletCount, "field 'tvWalletCount'", TextView.class);
    target.tvVersionName = Utils.findRequiredViewAsType(source, R.id.tv_versionName, "field 'tvVersionName'", TextView.class);
    target.tvCache = Utils.findRequiredViewAsType(source, R.id.tv_cache, "field 'tvCache'", TextView.class);
    target.mMessageCenter = Utils.findRequiredView(source, R.id.profile_message_layout, "field 'mMessageCenter'");
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_messageCount, "field 'tvMessageCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so a repeated unbind hits
    // the null check and throws.
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileAvatar = null;
    target.mProfileUsername = null;
    target.mProfileWalletLayout = null;
    target.mClearCacheView = null;
    target.mAboutUs = null;
    target.mCheckUpdate = null;
    target.mAccountSetting = null;
    target.mFeedback = null;
    target.tvWalletCount = null;
    target.tvVersionName = null;
    target.tvCache = null;
    target.mMessageCenter = null;
    target.tvMessageCount = null;
  }
}
