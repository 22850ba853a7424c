package com.brideria.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brideria.mobile.utils.Constants;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.brideria.mobile.nim.NimUtils;
import com.brideria.mobile.enableTime.RNEnablePackage;
import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.mobile.map.BaiduMapReactPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.util.Arrays;
import java.util.List;

/**
 * The application: sets the statics the app's code reads and holds the React Native host with
 * the app's packages.
 */
public class MainApplication extends Application implements ReactApplication {

    public static Context application;
    public static SharedPreferences mSysPer;
    public static IWXAPI api;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new RNEnablePackage(),
                    new BaiduMapReactPackage(),
                    new RCTCameraPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mSysPer = getSharedPreferences("sysPer", MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
        // NIM must be initialised in the application's onCreate, in every process.
        NimUtils.getInstance().init(this);
        // xUtils3, which the staff search requests through; the card recognition server's address.
        x.Ext.init(this);
        Constants.cloudAddress = getString(R.string.cloud_address);
        GaiaSDKManger.getInstance().initSDKBeforePrivacy(this);
    }
}
