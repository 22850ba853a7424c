// Stand-in for the NIM SDK's login credentials (an IM service cannot run here).
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;
    // Set from the app's NIM settings, which this app does not give.
    private String appKey;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getAppKey() {
        return appKey;
    }

    public int describeContents() {
        return 0;
    }
}
