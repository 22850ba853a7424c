// Stand-in for the NIM SDK's session type (an IM service cannot run here): only the type.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
}
