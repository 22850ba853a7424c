/*
 * Drives WXEntryActivity the way the WeChat app reaches it. A response object is written into a
 * Bundle and sent to this package through the OpenSDK's MMessageActV2, and the Intent that send
 * starts is used to build the activity. setUp launches MainActivity first so that RNManagerModule
 * holds a React context, whose JS events are captured as "name data" strings. The tests check that
 * an auth response emits one WECHATPAY_AUTHCODE event and that another response type emits none.
 */
package com.brideria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.brideria.mobile.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat hands its response to WXEntryActivity; the real OpenSDK reads it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final List<String> js = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        RNManagerModule.mReactContext.addJSEventListener((viewId, name, data) -> js.add(name + " " + data));
        // Drops the activities recorded during MainActivity's launch, so getNextStartedActivity in
        // respond returns the one that MMessageActV2.send starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Sends the response as the WeChat app does, and starts the activity with what it sent. */
    private WXEntryActivity respond(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.brideria.mobile";
        // The appid comes from the same string resource the app reads, so the message names this
        // app's id.
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id);
        args.bundle = bundle;
        // Asserting the send result stops a failed send from surfacing later as a null Intent
        // passed to buildActivity.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void authResponseEmitsAuthCode() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "0a1b2c";
        resp.state = "login";
        resp.lang = "zh_CN";
        resp.country = "CN";
        respond(resp);

        // ERR_OK arrives as the string "0", and the fields come in the order errCode, code, state,
        // lang, country, in exactly one event.
        assertEquals(List.of("WECHATPAY_AUTHCODE {\"NativeMap\":{\"errCode\":\"0\",\"code\":\"0a1b2c\","
                + "\"state\":\"login\",\"lang\":\"zh_CN\",\"country\":\"CN\"}}"), js);
    }

    @Test
    public void nonAuthResponseIsNoAuthCode() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        respond(resp);

        // A SendMessageToWX response, even with ERR_OK, must produce no JS event at all.
        assertTrue(js.isEmpty());
    }
}
