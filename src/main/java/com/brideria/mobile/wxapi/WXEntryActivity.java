/*
 * Activity that receives WeChat SDK callbacks. onCreate, onNewIntent and onActivityResult pass
 * their intent to MainApplication.api.handleIntent with this activity as the handler, and the SDK
 * then calls onReq or onResp. onResp turns the result into a map and emits it to React Native as
 * the "WECHATPAY_AUTHCODE" event.
 */
package com.brideria.mobile.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.brideria.mobile.EventSender;
import com.brideria.mobile.MainApplication;
import com.brideria.mobile.RNManagerModule;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.d("dev",baseReq.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		WritableMap params = Arguments.createMap();
		// errCode is sent as a string; 0 is the success value checked below.
		params.putString("errCode", resp.errCode + "");
		if (resp.errCode == 0) {//正确返回
			// On success the response is read as an auth result, and its code, state, lang and
			// country are copied.
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			params.putString("code", sendResp.code);
			params.putString("state", sendResp.state);
			params.putString("lang", sendResp.lang);
			params.putString("country", sendResp.country);
		} else {
			// On failure the same four keys are filled with empty strings, so the listener always
			// receives every field.
			params.putString("code", "");
			params.putString("state", "");
			params.putString("lang", "");
			params.putString("country", "");
		}
		// Emits through the static React context held by RNManagerModule.
		EventSender.getInstance(RNManagerModule.mReactContext).sendEvent("WECHATPAY_AUTHCODE", params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MainApplication.api.handleIntent(data, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updates the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
		MainApplication.api.handleIntent(intent, this);
		// Closes the activity once the new intent has been handed to the SDK.
		finish();
	}
}
