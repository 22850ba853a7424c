/*
 * Exercises the maShiWebView React view through RNViewHost. Setting maShiData loads a login URL;
 * the WebViewClient's onPageFinished then reacts to other pages by running page JavaScript. The
 * "app" JavaScript interface hands a delivered code to JS as a testEvent. Setting maShiSuccess
 * loads the login URL again and switches the script run on the next finished page to a login
 * error.
 */
package com.brideria.mobile.MaShi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideria.mobile.R;
import com.brideria.mobile.RNViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MaShiWebViewTest {

    @Test
    public void asksThePageForItsCodeAndHandsItToJs() throws Exception {
        RNViewHost host = new RNViewHost();
        maShiWebView view = host.createView("mashiWeb");
        host.setProp("mashiWeb", view, "maShiData", "http://127.0.0.1/code/login");
        WebView web = view.findViewById(R.id.mashiwebView);
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();

        // Finishing the login page itself runs no script, so the last loaded URL stays the login
        // URL.
        client.onPageFinished(web, "http://127.0.0.1/code/login");
        assertEquals("http://127.0.0.1/code/login", page.getLastLoadedUrl());
        // Any other finished page runs checkCode() in the page.
        client.onPageFinished(web, "http://127.0.0.1/code/scan");
        assertEquals("javascript:checkCode()", page.getLastLoadedUrl());
        ((maShiWebView.MyJavaScriptInterface) page.getJavascriptInterface("app")).deliverCode("C-4711");
        assertEquals(Collections.singletonList("C-4711"), host.received("testEvent"));

        // With maShiSuccess set to "en", the login URL is loaded again, and the next finished page
        // gets the English login error script instead of checkCode().
        host.setProp("mashiWeb", view, "maShiSuccess", "en");
        assertEquals("http://127.0.0.1/code/login", page.getLastLoadedUrl());
        client.onPageFinished(web, "http://127.0.0.1/code/scan");
        assertEquals("javascript:loginError({ image:'./error.png', message:'Logon Failure', prompt: 'Automatic return'})",
                page.getLastLoadedUrl());
    }
}
