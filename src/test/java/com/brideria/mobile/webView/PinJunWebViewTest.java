/*
 * Robolectric tests for PinJunWebView, created through RNViewHost. Setting the PinJunData prop
 * loads a URL into the inner WebView. Each test then calls the WebViewClient callbacks by hand and
 * checks the events the view sent back through the host. The tests cover the loading dialog, the
 * load-end events, the injected login script and its JavaScript bridge, the error codes, and which
 * page finishes count as a logout.
 */
package com.brideria.mobile.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideria.mobile.R;
import com.brideria.mobile.RNViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PinJunWebViewTest {
    /**
     * A loopback address, because the shadow WebView only records the URLs it is asked to load and
     * never fetches them.
     */
    private static final String START = "http://127.0.0.1/sso/start";

    @Test
    public void loadsWithHudInjectsLoginAndReportsToJs() throws Exception {
        RNViewHost host = new RNViewHost();
        PinJunWebView view = host.createView("pinjunWeb");
        // Setting this prop starts the first load; the assertion below checks that it went to
        // START.
        host.setProp("pinjunWeb", view, "PinJunData", START);
        WebView web = view.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        // The shadow never fires these callbacks itself, so the test drives page start, finish and
        // error directly.
        WebViewClient client = page.getWebViewClient();
        assertEquals(START, page.getLastLoadedUrl());

        client.onPageStarted(web, START, null);
        // Starting a page shows a dialog, and it is the latest one Robolectric recorded; finishing
        // the page hides it again.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        client.onPageFinished(web, START);
        assertFalse(hud.isShowing());
        // Finishing START itself triggers no further load, unlike the finish of the other page
        // below.
        assertEquals(START, page.getLastLoadedUrl());
        // One entry in each list means each load-end event was sent once for the single finish.
        assertEquals(Collections.singletonList(""), host.received("onLoadEnd"));
        assertEquals(Collections.singletonList("LoadEnd"), host.received("UrlLoadEnd"));

        // A finished page other than START makes the view load a javascript: URL that calls
        // pinJunLogin on the object registered as demo.
        client.onPageFinished(web, "http://127.0.0.1/sso/home");
        assertEquals("javascript:demo.pinJunLogin(msg)", page.getLastLoadedUrl());
        ((PinJunWebView.MyJavaScriptInterface) page.getJavascriptInterface("demo")).pinJunLogin("{\"token\":\"t1\"}");
        // The bridge passes its JSON argument on unchanged as the testEvent payload.
        assertEquals(Collections.singletonList("{\"token\":\"t1\"}"), host.received("testEvent"));

        // The numeric error code is reported; the description and failing URL are not part of the
        // payload.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", START);
        assertEquals(Collections.singletonList(WebViewClient.ERROR_HOST_LOOKUP), host.received("errorCode"));
    }

    @Test
    public void logoutIsReportedOnlyForTheLogoutUrlOrTheMicrosoftLogin() throws Exception {
        RNViewHost host = new RNViewHost();
        PinJunWebView view = host.createView("pinjunWeb");
        host.setProp("pinjunWeb", view, "PinJunData", START);
        // Setting the logout prop loads that URL at once, so it replaces START as the last load.
        host.setProp("pinjunWeb", view, "PinJunLoginOutData", "http://127.0.0.1/sso/logout");
        WebView web = view.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/sso/logout", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The added query string is enough to miss the match, so the logout URL is compared whole,
        // not as a prefix.
        client.onPageFinished(web, "http://127.0.0.1/sso/logout?next=home");
        client.onPageFinished(web, START);
        // Neither the query variant nor START produced a logout event.
        assertTrue(host.received("EVENT_LOGOUT_SUCCESS").isEmpty());
        client.onPageFinished(web, "http://127.0.0.1/sso/logout");
        client.onPageFinished(web, "https://login.microsoftonline.com/common/oauth2/logout");
        // One empty payload for each of the two matching finishes, the exact logout URL and the
        // Microsoft logout page.
        assertEquals(Arrays.asList("", ""), host.received("EVENT_LOGOUT_SUCCESS"));
    }
}
