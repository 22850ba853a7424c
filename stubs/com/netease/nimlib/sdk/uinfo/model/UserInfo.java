// Stand-in for the NIM SDK's user info (an IM service cannot run here): only the type.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
