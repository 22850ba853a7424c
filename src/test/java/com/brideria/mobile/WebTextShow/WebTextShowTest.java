/*
 * Creates the "webText" view through RNViewHost and checks how webTextData fills its two children.
 * A TextView gets the HTML's plain text and stays GONE, while a WebView gets the raw HTML. The
 * height then reaches JS twice: as webTextHeight on full progress and as webText through the
 * JavaScript interface. A null prop empties both children.
 */
package com.brideria.mobile.WebTextShow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brideria.mobile.R;
import com.brideria.mobile.RNViewHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebTextShowTest {

    @Test
    public void showsTheHtmlOnceAndReportsTheWebViewHeight() throws Exception {
        RNViewHost host = new RNViewHost();
        WebTextShow view = host.createView("webText");
        host.setProp("webText", view, "webTextData", "<p>Opening <b>hours</b></p>");

        TextView text = view.findViewById(R.id.html_text);
        // trim allows for line breaks that the paragraph leaves around the rendered text.
        assertEquals("Opening hours", text.getText().toString().trim());
        assertEquals(View.GONE, text.getVisibility());
        WebView web = view.findViewById(R.id.webViewShow);
        assertEquals("<p>Opening <b>hours</b></p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // An exact 320x260 measure gives the WebView a known height, so the value sent to JS can
        // be checked as 260f.
        web.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(260, View.MeasureSpec.EXACTLY));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(Collections.singletonList(260f), host.received("webTextHeight"));

        ((WebTextShow) shadowOf(web).getJavascriptInterface("webTextShow")).webTextShow();
        // Called as the page's script would call the interface registered under "webTextShow"; it
        // sends the same measured height as a webText event.
        assertEquals(Collections.singletonList(260f), host.received("webText"));
    }

    @Test
    public void clearingTheHtmlEmptiesTheViews() throws Exception {
        RNViewHost host = new RNViewHost();
        WebTextShow view = host.createView("webText");
        host.setProp("webText", view, "webTextData", "<p>Opening hours</p>");
        host.setProp("webText", view, "webTextData", null);
        assertEquals("", ((TextView) view.findViewById(R.id.html_text)).getText().toString());
        assertEquals("", shadowOf((WebView) view.findViewById(R.id.webViewShow)).getLastLoadDataWithBaseURL().data);
    }
}
