// Stand-in for Meizu push's SubTagsStatus (a push service cannot run here): only the type.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
