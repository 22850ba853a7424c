/*
 * Listens for Bluetooth adapter broadcasts and forwards finished on/off changes to the React
 * Native JavaScript side. For each broadcast it looks up the running React context through the
 * application's React Native host. When the adapter reaches on or off, it emits
 * "Bluetooth_TurnOn_TurnOff" with a map whose "turnOn" key is "1" or "0". The turning-on and
 * turning-off states are only logged, and other actions are ignored.
 */
package com.brideria.mobile.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.MainApplication;

public class MyBlueToothReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {



            // If no React context is running yet, the emit calls below throw on it. The catch then
            // prints the exception and the change is not delivered.
            final ReactContext reactContext = ((MainApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            WritableMap map = Arguments.createMap();


            String action = intent.getAction();
            // A broadcast without an action makes this String switch throw, and the exception is
            // caught below.
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    //获取广播中的蓝牙状态值
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            //蓝牙打开了
                            map.putString("turnOn","1");
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("Bluetooth_TurnOn_TurnOff",map);

                            Log.e("MyBlueToothReceiver","STATE_ON");

                            break;
                        case BluetoothAdapter.STATE_OFF:
                            //蓝牙关闭了
                            map.putString("turnOn","0");
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("Bluetooth_TurnOn_TurnOff",map);
                            Log.e("MyBlueToothReceiver","STATE_OFF");




                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            //蓝牙打开中
                            Log.e("MyBlueToothReceiver","STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            //蓝牙关闭中
                            Log.e("MyBlueToothReceiver","STATE_TURNING_OFF");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
