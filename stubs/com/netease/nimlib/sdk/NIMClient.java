// Stand-in for the NetEase IM (NIM) SDK's client (an IM and push service cannot run here): init
// and the notification switch are logged, and the auth service has no server to log in to.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Log.i("NIMClient", "init, storage " + options.sdkStorageRootPath);
    }

    public static void toggleNotification(boolean on) {
        Log.i("NIMClient", "notifications " + (on ? "on" : "off"));
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return (T) new AuthService() {
                @Override
                public InvocationFuture<LoginInfo> login(LoginInfo info) {
                    return callback -> callback.onException(new IOException("No NIM server to log in to"));
                }

                @Override
                public void logout() {
                    Log.i("NIMClient", "logout");
                }
            };
        }
        throw new IllegalArgumentException("No NIM service " + clazz.getName());
    }
}
