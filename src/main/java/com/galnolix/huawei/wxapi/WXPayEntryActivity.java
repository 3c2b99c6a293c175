/*
 * Receives WeChat payment callbacks by handing both the launching intent and any later intent to
 * WechatPayManager, with this activity passed as the handler for onReq and onResp.
 */
package com.galnolix.huawei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnolix.huawei.pay.wechat.WechatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (WechatPayManager.getInstance(this) != null) {
			WechatPayManager.getInstance(this).handleIntent(getIntent(), this);
		}else {
			// With no manager there is nothing to handle the intent, so the activity closes at
			// once.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent before that intent is handled.
		setIntent(intent);
		if (WechatPayManager.getInstance(this) != null) {
			WechatPayManager.getInstance(this).handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	/**
	 * 微信客户端上支付结果的回调
	 */
	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		// Only when getType() returns 5 is the result forwarded and the activity closed; other responses
		// leave it open.
		if (resp.getType() == 5) {
			WechatPayManager.getInstance(this).onResp(resp);
			finish();
		}
	}
}
