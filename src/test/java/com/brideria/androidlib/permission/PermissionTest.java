/*
 * Tests runtime permission requests from three sides: the H5 page's bridge calls, the React Native
 * PermissionManager module, and PermissionUtil called directly. Each test starts a request and
 * checks, through the activity shadow, what Android was asked. It then feeds grant results back
 * with answer, which hands them to H5Page.answerPermissions for that activity. Replies are checked
 * only after that answer. Where the tip shown for an unanswered request matters, the main looper
 * is idled 600 ms first.
 */
package com.brideria.androidlib.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brideria.androidlib.H5Page;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;
import com.brideria.mobile.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Runtime permissions asked by the page and by JS; answers come back through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * Callers pass one grant per permission in the last request, in its order.
     */
    private static void answer(MainActivity activity, int... grants) {
        H5Page.answerPermissions(activity, grants);
    }

    /**
     * Permissions of the activity's most recent request, in the order they were asked.
     */
    private static List<String> lastRequested(MainActivity activity) {
        return Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void pageGetsTheAnswerOnceAndroidHasAnswered() throws Exception {
        H5Page page = H5Page.open();
        H5Page.Call audio = page.send("getCommonPermission", "{\"type\":\"3\"}");
        // No reply exists until Android answers; type "3" asks only for RECORD_AUDIO.
        assertNull(page.reply(audio));
        assertEquals(Collections.singletonList(Manifest.permission.RECORD_AUDIO), lastRequested(page.activity));
        answer(page.activity, PERMISSION_GRANTED);
        assertEquals("success true", page.reply(audio).toString());

        // scanQRCode asks for the camera, and a denial is answered fail with a message.
        H5Page.Call scan = page.send("scanQRCode", "");
        answer(page.activity, PERMISSION_DENIED);
        assertEquals("fail 相机权限未授权", page.reply(scan).toString());

        // The type may also come as a number; type 1 asks for media images and the camera
        // together.
        H5Page.Call camera = page.send("getCommonPermission", "{\"type\":1}");
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA), lastRequested(page.activity));
        // One denial among the two makes the result false, though the call itself still succeeds.
        answer(page.activity, PERMISSION_DENIED, PERMISSION_GRANTED);
        assertEquals("success false", page.reply(camera).toString());

    }

    @Test
    public void aRepeatedDenialSendsToTheSettingsAndNoAnswerBringsTheTips() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        // Records each result as result/showSetting and each tips call as "tips", in order.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onRequestPermissionsResult(Boolean result, Boolean showSetting, List<String> permissions) {
                got.add(result + "/" + showSetting);
            }

            @Override
            public void shoudShowTips(List<String> permissions) {
                got.add("tips");
            }
        };
        List<String> camera = Collections.singletonList(Manifest.permission.CAMERA);
        PermissionUtil.permissionsCheckAndRequest(activity, camera, listener);
        answer(activity, PERMISSION_DENIED);
        PermissionUtil.permissionsCheckAndRequest(activity, camera, listener);
        // A second denial of the same permission reports showSetting true, which sends the user to
        // the settings.
        answer(activity, PERMISSION_DENIED);
        // Both requests were answered before this wait, so no tips entry appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList("false/false", "false/true"), got);

        got.clear();
        PermissionUtil.permissionsCheckAndRequest(activity, camera, listener);
        // Left unanswered for 600 ms of main-thread time, this request brings the tips call ahead
        // of its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        answer(activity, PERMISSION_GRANTED);
        // Already granted, this call answers true/false again without any grant being fed.
        PermissionUtil.permissionsCheckAndRequest(activity, camera, listener);
        assertEquals(Arrays.asList("tips", "true/false", "true/false"), got);
    }

    @Test
    public void permissionManagerAsksForCameraAndMediaAndShowsTheTipUntilAnswered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager react = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        Map<String, Object> tips = new HashMap<>();
        tips.put("title", "Camera and photos");
        tips.put("requestCameraAndStorage", "Used to scan and attach receipts");
        // Tips hold a title and a text keyed by the request's name, requestCameraAndStorage.
        react.callMethod("PermissionManager", "setPermissionTips", WritableNativeMap.of(tips));

        List<Object> answers = new ArrayList<>();
        // One request asks for media images, video, audio and the camera together.
        react.callMethod("PermissionManager", "requestCameraAndStorage", (Callback) args -> answers.add(args[0]));
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA), lastRequested(activity));
        // After 600 ms without an answer, the snackbar tip is added to the window's decor view
        // with the given texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View tip = activity.getWindow().getDecorView().findViewById(R.id.snackbar_ll);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Camera and photos", ((TextView) tip.findViewById(R.id.snackbar_title)).getText().toString());
        assertEquals("Used to scan and attach receipts", ((TextView) tip.findViewById(R.id.snackbar_text)).getText().toString());

        // Four grants, one per permission asked.
        answer(activity, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals(Collections.singletonList(true), answers);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Once answered and 600 ms later, the tip is removed from the view tree, not just hidden.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.snackbar_ll));
        // With everything granted, the second call answers true at once, with no grant fed.
        react.callMethod("PermissionManager", "requestCameraAndStorage", (Callback) args -> answers.add(args[0]));
        assertEquals(Arrays.asList(true, true), answers);
    }
}
