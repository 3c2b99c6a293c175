/*
 * Receives WeChat SDK callbacks: onCreate passes its launch intent to the shared API with this
 * activity as handler, so the result arrives in onReq or onResp. Results go to one static
 * WxCallback that callers register beforehand with setListener, and the activity finishes after
 * each callback.
 */
package com.galnolix.huawei.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnolix.common.util.ToastUtils;
import com.galnolix.huawei.app.FoApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Static, so one registered callback serves every instance and stays set until it is replaced.
	 */
	private static WxCallback listener;
	private Bundle extras;


	public static void setListener(WxCallback listener) {
		WXEntryActivity.listener = listener;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FoApplication.Companion.ensureWxApi().handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// On success the callback gets this activity's own intent extras, which may be
				// null.
				extras = getIntent().getExtras();
				if (listener != null) {
					listener.onSuccess(extras);
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (listener != null) {
					listener.onCancel();
				}
				ToastUtils.showShort("用户取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (listener != null) {
					listener.onDenied();
				}
				ToastUtils.showShort("用户拒绝授权");

				break;
			// Any other error code notifies no one and just closes the activity.
			default:
				break;
		}
		finish();
	}

	public interface WxCallback {
		void onSuccess(Bundle extras);

		void onCancel();

		void onDenied();
	}
}
