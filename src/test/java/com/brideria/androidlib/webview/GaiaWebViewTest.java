/*
 * Exercises BridgeWebView through its React Native view manager and the JS bridge. H5Page opens a
 * page, calls bridge handlers as the page would, and reads what reaches JS as events or reaches
 * the page as javascript: URLs. Page calls turn into JS events, while manager commands and props
 * go the other way. The tests also cover BridgeWebViewPool reuse after destroy, the generated
 * injection script, and how replies are escaped.
 */
package com.brideria.androidlib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.MutableContextWrapper;

import com.brideria.androidlib.H5Page;
import com.brideria.mobile.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collections;

/** The GaiaWebView container driven as the page and JS drive it: chrome, commands, user info, the bridge's rules. */
@RunWith(RobolectricTestRunner.class)
public class GaiaWebViewTest {

    @Test
    public void pageChromeReachesJsAndCommandsReachThePage() throws Exception {
        H5Page page = H5Page.open();
        // setTitle gives the page no reply; each of these calls becomes a JS event, checked below.
        assertNull(page.call("setTitle", "{\"title\":\"Leave request\"}"));
        page.call("setTitleRight", "{\"title\":\"Help\",\"icon\":\"q.png\"}");
        page.call("cancelTitleRight", "");
        page.call("openNewWebView", "{\"title\":\"Rules\",\"url\":\"http://127.0.0.1/rules\"}");
        page.call("commonFuc", "{\"handleType\":\"scanCard\"}");
        page.call("close", "");
        assertEquals(Collections.singletonList("Leave request"), page.events("setWebViewTitle"));
        // The right button's settings reach JS as a map, while OPEN_NEW_WEBVIEW and commonFuc
        // carry the page's JSON string unchanged.
        assertEquals("{\"NativeMap\":{\"title\":\"Help\",\"icon\":\"q.png\"}}", page.events("setWebViewTitleRight").get(0).toString());
        assertEquals(Collections.singletonList(""), page.events("cancelWebViewTitleRight"));
        assertEquals("{\"title\":\"Rules\",\"url\":\"http://127.0.0.1/rules\"}", page.events("OPEN_NEW_WEBVIEW").get(0));
        assertEquals("{\"handleType\":\"scanCard\"}", page.events("commonFuc").get(0));
        assertEquals(1, page.events("CLOSE_WEBVIEW").size());
        // A page that failed to load is loaded again when the page asks.
        page.shadow().getWebViewClient().onReceivedError(page.webView, -2, "host lookup", "http://127.0.0.1/h5/list.html");
        page.call("reLoadUrl", "");
        assertEquals("http://127.0.0.1/h5/list.html", page.shadow().getLastLoadedUrl());

        // JS's commands: the title bar's right button (id 3) goes to the page as a native event;
        // back goes back in the page's history, and with none left closes the view.
        page.manager.dispatchCommand(page.view, "3", null);
        assertEquals("javascript:GAIAJSBridge.sendToH5('rightButtonAction','');", page.shadow().getLastLoadedUrl());
        page.shadow().pushEntryToHistory(H5Page.URL);
        page.shadow().pushEntryToHistory("http://127.0.0.1/h5/second.html");
        // With two history entries, back calls goBack once and sends no new CLOSE_WEBVIEW.
        page.manager.dispatchCommand(page.view, "backAction", null);
        assertEquals(1, page.shadow().getGoBackInvocations());
        assertEquals(1, page.events("CLOSE_WEBVIEW").size());
        page.manager.dispatchCommand(page.view, "backAction", null);
        assertEquals(2, page.events("CLOSE_WEBVIEW").size());

        // destroy gives the view back to the pool: the next GaiaWebView is the same view, now on
        // the next screen's activity, with its history cleared once its page has loaded.
        BridgeWebViewPool pool = BridgeWebViewPool.getInstance();
        assertSame(page.view, pool.getTopStackWebView());
        // destroy detaches the view from its parent and pops it off the pool's stack.
        page.manager.dispatchCommand(page.view, "destroy", null);
        assertNull(pool.getTopStackWebView());
        assertEquals(null, page.view.getParent());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The pooled view is handed out again, its MutableContextWrapper now based on the new
        // activity.
        BridgeWebView again = page.manager.createView(new ThemedReactContext(
                (ReactApplicationContext) page.react.getCurrentReactContext(), next));
        assertSame(page.view, again);
        assertSame(next, ((MutableContextWrapper) again.getContext()).getBaseContext());
        page.shadow().pushEntryToHistory(H5Page.URL);
        page.shadow().pushEntryToHistory("http://127.0.0.1/h5/next.html");
        // Finishing the load of the new screen's page clears the history pushed before it, so
        // canGoBack is false.
        page.finishPage("http://127.0.0.1/h5/next.html");
        assertFalse(again.canGoBack());
        // While the pooled view is in use, createView builds a fresh view, which becomes the top
        // of the pool's stack.
        BridgeWebView second = page.manager.createView(new ThemedReactContext(
                (ReactApplicationContext) page.react.getCurrentReactContext(), next));
        assertNotSame(again, second);
        assertSame(second, pool.getTopStackWebView());
    }

    @Test
    public void userInfoFromJsPropsIsBase64WhenAsked() throws Exception {
        H5Page page = H5Page.open();
        String user = "{\"name\":\"张三\",\"id\":\"E1024\"}";
        // userInfo is read from the map's "userinfo" key, and userInfoByProdLine from its own key.
        page.manager.updateProperty(page.view, "userInfo", WritableNativeMap.of(Collections.singletonMap("userinfo", user)));
        page.manager.updateProperty(page.view, "userInfoByProdLine",
                WritableNativeMap.of(Collections.singletonMap("userInfoByProdLine", "{\"line\":\"retail\"}")));

        assertEquals(user, page.call("getUserInfo", "{\"isBase64Encode\":0}").data);
        // isBase64Encode 1 gives base64 of the UTF-8 text; the MIME decoder tolerates any line
        // breaks in the encoding.
        String encoded = page.call("getUserInfo", "{\"isBase64Encode\":1}").data;
        assertEquals(user, new String(Base64.getMimeDecoder().decode(encoded), "UTF-8"));
        // getUserInfoWithBase64 takes no parameters and gives the same encoding as isBase64Encode
        // 1.
        assertEquals(encoded, page.call("getUserInfoWithBase64", "").data);
        assertEquals("{\"line\":\"retail\"}", page.call("getUserInfoByProdLine", "{}").data);
    }

    @Test
    public void scriptHasOneFunctionPerHandlerAndCallsGoOnlyToKnownNamesWithIds() throws Exception {
        H5Page page = H5Page.open();
        // Script injected into the page, holding one assignment per registered handler.
        String script = page.injectedScript();
        assertFalse(script.contains("GAIAJSBridgeFunctions"));
        assertFalse(script.contains("%"));
        for (String name : Bridge.INSTANCE.getMessageHandlers().keySet()) {
            assertTrue(name, script.contains("GAIAJSBridge." + name + "=" + name + ";"));
        }
        // Pins the handler table's size, so adding or removing a handler must update this count.
        assertEquals(34, Bridge.INSTANCE.getMessageHandlers().size());

        // An unknown name is dropped; empty ids run the handler with no callbacks, so no reply.
        String before = page.shadow().getLastLoadedUrl();
        page.send("noSuchFunction", "{}");
        // Empty ids still run the handler, as the title event shows, but nothing is loaded back
        // into the page.
        page.callNative("setTitle", "{\"title\":\"No ids\"}", "", "");
        page.callNative("getCommonPermission", "{\"type\":\"3\"}", null, "");
        assertSame(before, page.shadow().getLastLoadedUrl());
        assertEquals(Collections.singletonList("No ids"), page.events("setWebViewTitle"));
    }

    @Test
    public void repliesAreEscapedForTheJavascriptUrl() throws Exception {
        H5Page page = H5Page.open();
        // Holds a quote, escaped double quotes, percent, angle brackets, newline, carriage return,
        // tab and U+2028, each of which would break a javascript: URL if written raw.
        String user = "{\"note\":\"O'Neil \\\"Q\\\" 50% <b>\n\r\t\u2028end\"}";
        page.manager.updateProperty(page.view, "userInfo", WritableNativeMap.of(Collections.singletonMap("userinfo", user)));
        H5Page.Call call = page.send("getUserInfo", "{}");
        String script = page.shadow().getLastLoadedUrl();
        // The literal lies between "','" and the closing "');".
        String literal = script.substring(script.indexOf("','") + 3, script.length() - 3);
        assertFalse(literal.matches("(?s).*[%<>\n\r\t\u2028].*"));
        // Once escaped backslashes and escaped quotes are removed, no bare single quote is left
        // that could end the literal early.
        assertFalse(literal.replace("\\\\", "").replace("\\'", "").contains("'"));
        // The listener doubles backslashes before the reply is escaped.
        assertEquals(user.replace("\\", "\\\\"), page.reply(call).data);
    }

    @Test
    public void rightButtonCommandByNameReachesThePage() throws Exception {
        H5Page page = H5Page.open();
        // Naming the command does the same as its id 3.
        page.manager.dispatchCommand(page.view, "rightButtonAction", null);
        assertEquals("javascript:GAIAJSBridge.sendToH5('rightButtonAction','');", page.shadow().getLastLoadedUrl());
    }
}
