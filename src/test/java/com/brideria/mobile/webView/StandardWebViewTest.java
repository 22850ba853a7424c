/*
 * Robolectric tests for StandardWebView, created through RNViewHost. The StandardData prop loads a
 * page, and the WebViewClient callbacks are then called by hand. The tests check the start and end
 * events, the login bridge registered as standard, and the logout started by view command "1" and
 * reported when that URL finishes. They also cover error codes and the SSL error dialog, whose
 * text and buttons follow the default locale. Proceeding on that dialog stays silent, while
 * cancelling reports an error.
 */
package com.brideria.mobile.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brideria.mobile.R;
import com.brideria.mobile.RNViewHost;
import com.facebook.react.bridge.WritableNativeArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StandardWebViewTest {
    private static final String START = "http://127.0.0.1/portal";
    /**
     * Captured when the instance is built; JUnit builds one instance per test, so this is the
     * default before the test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Runs even when a test fails, so a Chinese or US default set by a test cannot leak into
        // later tests.
        Locale.setDefault(locale);
    }

    @Test
    public void loadsReportsPagesAndLogsOutByCommand() throws Exception {
        RNViewHost host = new RNViewHost();
        StandardWebView view = host.createView("standardWeb");
        host.setProp("standardWeb", view, "StandardData", START);
        WebView web = view.findViewById(R.id.standardWeb);
        ShadowWebView page = shadowOf(web);
        WebViewClient client = page.getWebViewClient();
        assertEquals(START, page.getLastLoadedUrl());

        client.onPageStarted(web, START, null);
        client.onPageFinished(web, START);
        // Unlike PinJunWebView, this view reports the page start as its own event.
        assertEquals(Collections.singletonList("LoadStart"), host.received("standardUrlLoadStart"));
        assertEquals(Collections.singletonList(""), host.received("standardonLoadEnd"));
        assertEquals(Collections.singletonList("LoadEnd"), host.received("standardUrlLoadEnd"));
        ((StandardWebView.MyJavaScriptInterface) page.getJavascriptInterface("standard")).standradLogin("user-7");
        // The standardEvent entries are the URL in use, START, and then the argument passed from
        // JavaScript.
        assertEquals(Arrays.asList(START, "user-7"), host.received("standardEvent"));
        // A login through the bridge does not count as a logout.
        assertTrue(host.received("STAND_EVENT_LOGOUT_SUCCESS").isEmpty());

        // Command "1" takes the logout URL as its only argument and makes the view load it.
        host.manager.getViewManagers().get("standardWeb").dispatchCommand(view, "1",
                WritableNativeArray.of("http://127.0.0.1/portal/logout"));
        assertEquals("http://127.0.0.1/portal/logout", page.getLastLoadedUrl());
        // The logout event fires when that URL finishes and carries the URL as its payload.
        client.onPageFinished(web, "http://127.0.0.1/portal/logout");
        assertEquals(Collections.singletonList("http://127.0.0.1/portal/logout"),
                host.received("STAND_EVENT_LOGOUT_SUCCESS"));

        client.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timeout", START);
        // The timeout code is reported under the standard-prefixed error event name.
        assertEquals(Collections.singletonList(WebViewClient.ERROR_TIMEOUT), host.received("standardErrorCode"));
    }

    @Test
    public void sslErrorDialogProceedsInChineseAndCancelsInEnglish() throws Exception {
        // Records, in order, which handler method each dialog button called.
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        RNViewHost host = new RNViewHost();

        // The dialog's language is read from the default locale when the error arrives, so the
        // locale is set before sslDialog.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        AlertDialog dialog = sslDialog(host, handler);
        assertEquals(host.activity.getString(R.string.notification_error_ssl_cert_invalid_zh),
                shadowOf(dialog).getMessage().toString());
        // The button label is compared as a literal string rather than a resource.
        assertEquals("继续", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work posted by the click before the handler calls are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("proceed"), answers);
        // Proceeding past the certificate error sends no error event.
        assertTrue(host.received("standardErrorCode").isEmpty());

        Locale.setDefault(Locale.US);
        // A fresh view is made on the same host, so the event lists keep what the first dialog
        // produced.
        dialog = sslDialog(host, handler);
        assertEquals(host.activity.getString(R.string.notification_error_ssl_cert_invalid),
                shadowOf(dialog).getMessage().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("proceed", "cancel"), answers);
        // Only the cancel sends an error event, with the literal payload "error".
        assertEquals(Collections.singletonList("error"), host.received("standardErrorCode"));
    }

    /**
     * Builds a fresh view on the given host, loads an https URL and fires an SSL error with a null
     * SslError. It returns the alert dialog that Robolectric saw shown last, which is taken to be
     * the one the view raised.
     */
    private static AlertDialog sslDialog(RNViewHost host, SslErrorHandler handler) throws Exception {
        StandardWebView view = host.createView("standardWeb");
        host.setProp("standardWeb", view, "StandardData", "https://127.0.0.1/portal");
        WebView web = view.findViewById(R.id.standardWeb);
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
