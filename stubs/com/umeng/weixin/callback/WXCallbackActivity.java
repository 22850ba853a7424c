// Stand-in for Umeng share's WeChat callback activity (not served; Umeng's share service cannot
// run here): a plain activity for the app's WXEntryActivity to extend.
package com.umeng.weixin.callback;

import android.app.Activity;

public abstract class WXCallbackActivity extends Activity {
}
