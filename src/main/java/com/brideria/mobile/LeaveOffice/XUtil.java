package com.brideria.mobile.LeaveOffice;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * HTTP requests through xUtils3 (initialised by MainApplication); the callback runs on the main
 * thread.
 */
public class XUtil {

    /** GET url with the map as query parameters. */
    public static Callback.Cancelable Get(String url, Map<String, String> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, callback);
    }
}
