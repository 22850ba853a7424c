/*
 * Sets up the NIM SDK and wraps login and logout. A caller takes the lazily created singleton and
 * calls init once with a Context. init stores the context and builds SDKOptions: mix-push keys,
 * status-bar style, storage path, thumbnail size and a user-info provider. It then calls
 * NIMClient.init with no login info and, only in the main process, registers MixPushMessageHandler
 * for taps. doLogin and loginout go through AuthService.
 */
package com.brideria.mobile.nim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brideria.mobile.MainActivity;
import com.brideria.mobile.R;
import com.brideria.mobile.utils.Utils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;

import java.io.IOException;

public class NimUtils {


    private static NimUtils instance;
    /**
     * Set by init and read by options(), registerCallback, defaultMediaPlayer and the avatar
     * callback, so nothing here works before init.
     */
    private Context ctx;


    /**
     * Creates the instance on the first call and returns that same one afterward; ctx stays null
     * until init runs.
     */
    public static NimUtils getInstance(){
        if(instance==null){
            instance = new NimUtils();
        }
        return instance;
    }

    /**
     * ctx must be stored first, because both steps below read it.
     */
    public void init(Context ctx){
        this.ctx = ctx;
        //初始化
        initPushInfo();
        //注册推送回调
        registerCallback();
    }



    private void registerCallback() {
        // Other processes of the app skip the handler registration.
        if(NIMUtil.isMainProcess(ctx)){
            NIMPushClient.registerMixPushMessageHandler(new MixPushMessageHandler());
        }
    }

    private void initPushInfo() {
        // loginInfo() returns null, so no account is given here; the account comes later through
        // doLogin.
        NIMClient.init(ctx, loginInfo(), options());
        NIMClient.toggleNotification(true);
    }


    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        /**
         * 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。
         */

        options.mixPushConfig = getMixConfig();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = MainActivity.class;// 点击通知需要跳转到的界面
        config.notificationSmallIconId = R.drawable.icon_launcher;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.ring = true;
        config.notificationSound = "";// 这里可以设置自定义的声音
        options.statusBarNotificationConfig = config;

        // This is the external cache path plus /nim, or the fallback from getAppCacheDir plus
        // /nim.
        options.sdkStorageRootPath = getAppCacheDir(ctx) + "/nim"; // 配置保存图片，文件，log 等数据的目录

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = Utils.getWith(ctx) / 2;

        // Both accid lookups only log and return null, so this provider gives the SDK no user info
        // or display name.
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String accid) {
                Log.e("----nim84:",accid);
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String accid, String sessionId, SessionTypeEnum sessionType) {
                Log.e("----nim90:",accid);
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                try {
                    //播放默认提示音
                    defaultMediaPlayer();
                }catch ( Exception e){
                    e.printStackTrace();
                }
                return Utils.ResourceIdToBitmap(ctx,R.drawable.icon_launcher);
            }
        };

        return options;
    }

    private void defaultMediaPlayer() throws Exception {
        // Uses the system default notification ringtone and does not read the status-bar config's
        // ring setting.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final Ringtone r = RingtoneManager.getRingtone(ctx, uri);
        r.play();
    }

    /**
     * Huawei gets only a certificate name here, while Xiaomi and Meizu also get an app id and key.
     */
    private MixPushConfig getMixConfig() {
        MixPushConfig config = new MixPushConfig();
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "xiaomiPush";
        config.hwCertificateName = "huaweiPush";
        config.mzAppId = "YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "meizuPush";
        return config;
    }

    /**
     * Prefers the canonical external cache path. A null cache dir, an empty path or an IOException
     * falls back to the external storage root, for example <storage root>/com.brideria.mobile.
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡应用公共存储区
            storageRootPath = Environment.getExternalStorageDirectory() + "/com.brideria.mobile";
        }

        return storageRootPath;
    }
    /**
     * Starts an asynchronous login with accid and token; the callback only logs the result and
     * stores nothing.
     */
    public void doLogin(String accid, String token) {

        LoginInfo info = new LoginInfo(accid, token);

        RequestCallback callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                Log.e("---------logincallback", "" + info.getAccount()+"|" + info.getAppKey() +"|" + info.describeContents()  );
            }

            @Override
            public void onFailed(int code) {
                Log.e("---------loginfail", "" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Log.e("---------loginException", "");
            }
        };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    public void loginout(){
        NIMClient.getService(AuthService.class).logout();
    }

    private LoginInfo loginInfo() {
        return null;
    }

}
