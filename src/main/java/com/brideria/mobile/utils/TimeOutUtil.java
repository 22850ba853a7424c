/*
 * Runs a 60-second countdown on a background thread and emits each remaining second to JavaScript
 * as an "SMSTimesOut" event. The worker thread posts messages to a Handler, which sends the event
 * from the handler's thread. setTimeStart must be called before setTimeEnd has a thread to stop.
 * The start flag is volatile so the worker sees the write made by setTimeEnd.
 */
package com.brideria.mobile.utils;

import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TimeOutUtil {

    private Handler mHandler;

    /**
     * Cleared by setTimeEnd; the worker loop checks it once per tick.
     */
    private volatile boolean start = false;
    int time;
    private Thread countdownThread;
    private DeviceEventManagerModule.RCTDeviceEventEmitter emit;

    public TimeOutUtil(){}

    public void setTimeStart(ReactApplicationContext reactContext){
        initHandler();

        emit = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        runThread();
    }


    private void initHandler() {
        // Created without a Looper argument, so it binds to the thread that calls setTimeStart,
        // and that thread needs a Looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // arg1 carries the seconds left, which are sent as a string, so the first
                        // tick sends "59".
                        sendEvent(String.valueOf(msg.arg1));
                        break;
                }
                super.handleMessage(msg);
            }

        };

    }

    private void runThread() {
        start = true;
        // time is reset to 60 on every start, so a restart begins the full count again.
        time=60;
        countdownThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The decrement comes before the sleep and the message after it, so 60 ticks emit
                // 59 down to 0, one per second; calling setTimeEnd during a sleep can still let
                // one more event out.
                while (time>0 && start) {
                    time--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = time;
                    mHandler.sendMessage(message);

                }
            }
        });

        countdownThread.start();
    }

    /**
     * Clears the flag so the loop exits after its current sleep, then also calls Thread.stop,
     * printing and ignoring any exception it throws.
     */
    public void setTimeEnd(){
        start = false;
        if(countdownThread != null){
            try {
                countdownThread.stop();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    private void sendEvent(String times) {
        emit.emit("SMSTimesOut",times);
   }

}
