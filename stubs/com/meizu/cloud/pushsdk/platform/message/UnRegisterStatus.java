// Stand-in for Meizu push's UnRegisterStatus (a push service cannot run here): only the type.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
