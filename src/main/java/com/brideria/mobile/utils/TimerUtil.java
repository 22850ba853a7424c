/*
 * Calls SendLogUtil.sendMessage every 600000 ms (ten minutes) through a Handler. The first call
 * comes one interval after construction, and stopTimer cancels the pending call.
 */
package com.brideria.mobile.utils;

import android.content.Context;
import android.os.Handler;

public class TimerUtil {

    public TimerUtil(Context rc,String projectId,String url) {
        this.mReactContext=rc;
        this.projectId=projectId;
        this.url=url;
        handler.postDelayed(runnable, SENF_TIME);//每10分钟发送一次
    }

    /**
     * Binds to the Looper of the thread that constructs this object, so run executes on that
     * thread.
     */
    private Handler handler = new Handler();
    private static Context mReactContext;
    private final int SENF_TIME =600000;//发送间隔
    private static String url;
    private static String projectId;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            SendLogUtil.sendMessage(mReactContext,projectId,url);
            // Removing the pending posts before reposting keeps at most one scheduled run.
            handler.removeCallbacks(runnable);
            handler.postDelayed(this, SENF_TIME);
            }
    };

    /**
     * 停止定时器
     */
    public void stopTimer(){
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }

    }
}
