/*
 * Hooks the Huawei push service into the NIM mix-push layer through HWPushMessageReceiver. Each
 * override passes its arguments straight to the superclass, so messages, events, push state and
 * tokens are handled only by the base receiver.
 */
package com.brideria.mobile.nim;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;

public class HuaWeiReceiver extends HWPushMessageReceiver {

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // Returns whatever the superclass returns, with no handling of the message bytes in this
        // class.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        super.onEvent(context, event, bundle);
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
    }
}
