package com.brideria.androidlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brideria.androidlib.webview.BridgeWebView;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: an H5 page in a GaiaWebView on a started MainActivity, driven as the page drives
 * the bridge. {@link #open} starts MainActivity, creates the view through the React Native
 * stand-in (ViewManager.createView, prop "source" {htmlString}) and finishes the page, so the
 * bridge script is injected. {@link #call} calls the "GaiaWebView" interface's callNative as the
 * page's GAIAJSBridge does, and returns the GAIAJSBridge.responseToH5 the web view is asked to
 * run. RN events the view emits are kept in {@link #events} as {name, data}.
 */
public class H5Page {
    public static final String URL = "http://127.0.0.1/h5/index.html";
    private static final Pattern RESPONSE =
            Pattern.compile("^javascript:GAIAJSBridge\\.responseToH5\\('((?:[^'\\\\]|\\\\.)*)','((?:[^'\\\\]|\\\\.)*)'\\);$", Pattern.DOTALL);

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactInstanceManager react;
    public final ViewManager<BridgeWebView> manager;
    public final BridgeWebView view;
    /** The Android WebView the page is shown in (inside the X5 stand-in). */
    public final WebView webView;
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    private int nextId;
    private String lastSeen;

    /** A reply to the page: which of the call's two callbacks, and its data (Java null arrives as "null"). */
    public static class Reply {
        public final boolean success;
        public final String data;

        Reply(boolean success, String data) {
            this.success = success;
            this.data = data;
        }

        @Override
        public String toString() {
            return (success ? "success " : "fail ") + data;
        }
    }

    /** A call the page made: its callback ids. */
    public static class Call {
        public final String successId;
        public final String failId;

        Call(String successId, String failId) {
            this.successId = successId;
            this.failId = failId;
        }
    }

    @SuppressWarnings("unchecked")
    private H5Page(String url) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        react = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        react.getCurrentReactContext().addJSEventListener((viewId, name, data) -> events.add(new Object[]{name, data}));
        manager = (ViewManager<BridgeWebView>) react.getViewManagers().get("GaiaWebView");
        view = manager.createView(new ThemedReactContext((ReactApplicationContext) react.getCurrentReactContext(), activity));
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView = findWebView(view);
        manager.updateProperty(view, "source", WritableNativeMap.of(Collections.singletonMap("htmlString", url)));
        finishPage(url);
    }

    /** Opens {@link #URL} in a new GaiaWebView on a newly started MainActivity. */
    public static H5Page open() throws Exception {
        return new H5Page(URL);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public ShadowWebView shadow() {
        return shadowOf(webView);
    }

    /** The engine reports the page loaded: the client injects the bridge script. */
    public void finishPage(String url) {
        shadow().getWebViewClient().onPageFinished(webView, url);
        idle();
        lastSeen = shadow().getLastLoadedUrl();
    }

    /** The script injected on the last finished page, without its "javascript:" prefix. */
    public String injectedScript() {
        String url = shadow().getLastLoadedUrl();
        return url != null && url.startsWith("javascript:") ? url.substring("javascript:".length()) : null;
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls native {@code name} with {@code params} (the JSON text GAIAJSBridge sends). */
    public Call send(String name, String params) {
        nextId++;
        Call call = new Call("s" + nextId, "f" + nextId);
        callNative(name, params, call.successId, call.failId);
        return call;
    }

    /** The raw interface call, with any callback ids (empty ones too). */
    public void callNative(String name, String params, String successId, String failId) {
        Object bridge = shadow().getJavascriptInterface("GaiaWebView");
        try {
            Method m = bridge.getClass().getMethod("callNative", String.class, String.class, String.class, String.class);
            m.invoke(bridge, name, params, successId, failId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Calls and returns the reply the page got at once, or null. */
    public Reply call(String name, String params) {
        return reply(send(name, params));
    }

    /** The reply for {@code call} run since the last one seen, or null. */
    public Reply reply(Call call) {
        String url = shadow().getLastLoadedUrl();
        if (url == null || url == lastSeen) {
            return null;
        }
        Matcher m = RESPONSE.matcher(url);
        if (!m.matches()) {
            return null;
        }
        String id = unescape(m.group(1));
        if (!id.equals(call.successId) && !id.equals(call.failId)) {
            return null;
        }
        lastSeen = url;
        return new Reply(id.equals(call.successId), unescape(m.group(2)));
    }

    /**
     * Waits up to {@code millis} for the next reply to {@code call}, running the main thread and
     * moving its clock on as time passes (so what is posted with a delay runs too).
     */
    public Reply await(Call call, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Reply r = reply(call);
            if (r != null) {
                return r;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The events JS received with this name, in order. */
    public List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        synchronized (events) {
            for (Object[] e : events) {
                if (name.equals(e[0])) {
                    found.add(e[1]);
                }
            }
        }
        return found;
    }

    /**
     * Android answers the activity's last permission request with {@code grants} (one per
     * permission asked, PERMISSION_GRANTED or PERMISSION_DENIED): the granted ones are granted,
     * and the result is dispatched to the activity as the system does, then the main thread runs.
     */
    public static void answerPermissions(Activity activity, int... grants) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        for (int i = 0; i < grants.length; i++) {
            if (grants[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants);
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, request.requestCode, result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Reverses BridgeTiny's escaping of a JS string literal. */
    public static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char n = s.charAt(++i);
            switch (n) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: sb.append(n);
            }
        }
        return sb.toString();
    }
}
