package com.brideria.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brideria.androidlib.GaiaSDKManger;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.brideria.mobile.map.BaiduMapReactPackage;
import com.lwansbrough.RCTCamera.RCTCameraPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The application: sets the statics the app's code reads and holds the React Native host with
 * the app's packages.
 */
public class MainApplication extends Application implements ReactApplication {

    public static Context application;
    public static SharedPreferences mSysPer;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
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
        GaiaSDKManger.getInstance().initSDKBeforePrivacy(this);
    }
}
