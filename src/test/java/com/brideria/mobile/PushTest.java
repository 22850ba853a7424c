/*
 * Covers notification taps on two paths. On the JPush vendor path, OpenClickActivity and
 * OppoOpenClickActivity read the message from the intent's data URI or its JMessageExtra extra. On
 * the NIM mix push path, vendor receivers get the payload as a Bundle or as a Meizu message. A
 * forwarded tap stores the payload in the static RNManagerModule.notificationData, emits
 * REMOTE_NOTIFICATION to JS when a React context exists, and starts MainActivity. That static
 * field is cleared before each test, and started activities are drained after React starts, so
 * assertions see only what the tap did.
 */
package com.brideria.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.brideria.OpenClickActivity;
import com.brideria.OppoOpenClickActivity;
import com.brideria.mobile.nim.CustomNotificationReceiver;
import com.brideria.mobile.nim.HuaWeiReceiver;
import com.brideria.mobile.nim.MeizuReceiver;
import com.facebook.react.bridge.Callback;
import com.huawei.hms.support.api.push.PushReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Notification taps: JPush vendor channels (OpenClick activities, GaiaReceiver) and NIM mix push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * MSG is the message object a tap carries; PAYLOAD is the same object wrapped under "msg",
     * which is what the app stores and emits.
     */
    private static final String MSG = "{\"leaveId\":7}";
    private static final String PAYLOAD = "{\"msg\":{\"leaveId\":7}}";

    private final List<String> js = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // notificationData is static, so a value left by an earlier test would break the
        // assertNull checks.
        RNManagerModule.notificationData = null;
    }

    private void startReact() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ((MainApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .addJSEventListener((viewId, name, data) -> js.add(name + " " + data));
        // Drops the activities started so far, so getNextStartedActivity returns only what the tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
    }

    private static String jpush(String msgId) {
        // msgId is either a "msg_id" member with its trailing comma or empty, and MSG is embedded
        // as an escaped string. For example, jpush("\"msg_id\":\"58\",") gives
        // {"msg_id":"58","rom_type":2,"n_extras":{"msg":"{\"leaveId\":7}"}}.
        return "{" + msgId + "\"rom_type\":2,\"n_extras\":{\"msg\":\"" + MSG.replace("\"", "\\\"") + "\"}}";
    }

    private void assertMainActivityStarted(int flag) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Only the given flag is checked; other flags may be set as well.
        assertTrue((started.getFlags() & flag) != 0);
    }

    private boolean logged(String tag, String text) {
        // ShadowLog records android.util.Log calls, so this checks what the code logged under the
        // tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void huaweiUriTapIsReportedAndReachesJS() {
        startReact();
        Intent tap = new Intent(app, OpenClickActivity.class).setData(Uri.parse(jpush("\"msg_id\":\"58\",")));
        OpenClickActivity activity = Robolectric.buildActivity(OpenClickActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(PAYLOAD, RNManagerModule.notificationData);
        // The tap is reported with its message id and rom type, as logged under JPushInterface.
        assertTrue(logged("JPushInterface", "msgId=58 romType=2"));
        assertEquals(List.of("REMOTE_NOTIFICATION " + PAYLOAD), js);
        assertMainActivityStarted(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void oppoTapBeforeReactStartedOpensAppAndJSReadsPayload() throws Exception {
        // No startReact here: the tap comes before any React context exists.
        Intent tap = new Intent(app, OppoOpenClickActivity.class).putExtra("JMessageExtra", jpush("\"msg_id\":\"59\","));
        Robolectric.buildActivity(OppoOpenClickActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertMainActivityStarted(Intent.FLAG_ACTIVITY_NEW_TASK);

        startReact();
        String[] read = new String[1];
        ((MainApplication) app).getReactNativeHost().getReactInstanceManager()
                .callMethod("RNManagerModule", "getNotificationData", (Callback) args -> read[0] = (String) args[0]);
        assertEquals(PAYLOAD, read[0]);
    }

    @Test
    public void tapWithoutMsgIdDoesNothing() {
        startReact();
        // jpush("") leaves msg_id out entirely.
        Intent tap = new Intent(app, OpenClickActivity.class).putExtra("JMessageExtra", jpush(""));
        OpenClickActivity activity = Robolectric.buildActivity(OpenClickActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(RNManagerModule.notificationData);
        assertTrue(js.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without a msg_id, nothing is reported either.
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").isEmpty());
    }

    private static Bundle nimPayload(String flag) {
        Bundle payload = new Bundle();
        payload.putString("flag", flag);
        payload.putString("msg", MSG);
        return payload;
    }

    @Test
    public void nimInformClickReachesJSAndOpensApp() {
        startReact();
        // NOTIFICATION_OPENED with flag "inform" is the case that forwards the message.
        new HuaWeiReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, nimPayload("inform"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PAYLOAD, RNManagerModule.notificationData);
        assertEquals(List.of("REMOTE_NOTIFICATION " + PAYLOAD), js);
        // NIM taps start MainActivity with FLAG_ACTIVITY_CLEAR_TOP, while the JPush taps above use
        // FLAG_ACTIVITY_NEW_TASK.
        assertMainActivityStarted(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void nimClickOtherThanInformOnlyOpensApp() {
        startReact();
        MzPushMessage message = new MzPushMessage();
        // The Meizu receiver reads the same flag and msg, but from a JSON content string instead
        // of a Bundle.
        message.setSelfDefineContentString("{\"flag\":\"chat\",\"msg\":\"" + MSG.replace("\"", "\\\"") + "\"}");
        new MeizuReceiver().onNotificationClicked(app, message);
        shadowOf(Looper.getMainLooper()).idle();

        // A flag other than "inform" stores and emits nothing, but still opens the app.
        assertNull(RNManagerModule.notificationData);
        assertTrue(js.isEmpty());
        assertMainActivityStarted(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void nimClickBeforeReactStartedDropsEventKeepsPayload() {
        new HuaWeiReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, nimPayload("inform"));
        shadowOf(Looper.getMainLooper()).idle();

        // With no React context, the emit fails and is logged under this tag; the payload is still
        // stored and the app still opened.
        assertTrue(logged("------Exception", "getCurrentReactContext"));
        assertEquals(PAYLOAD, RNManagerModule.notificationData);
        assertMainActivityStarted(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void customNotificationIsReceived() {
        app.sendBroadcast(new Intent("com.brideria.mobile.ACTION.RECEIVE_CUSTOM_NOTIFICATION"));
        shadowOf(Looper.getMainLooper()).idle();

        // The receiver registered for this action is CustomNotificationReceiver. The empty search
        // text matches any message, so the check passes only if something was logged under
        // "------NIM21".
        assertTrue(shadowOf(app).getReceiversForIntent(
                new Intent("com.brideria.mobile.ACTION.RECEIVE_CUSTOM_NOTIFICATION")).get(0) instanceof CustomNotificationReceiver);
        assertTrue(logged("------NIM21", ""));
    }
}
