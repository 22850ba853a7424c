/*
 * A plain record of one page load: URL, start and end times, duration, cookies and error text,
 * each with a getter and a setter.
 */
package com.brideria.androidlib.webview;

//WebView日志数据
public class WebViewLog {
    private String h5Url;
    private long startLoadTime;//h5开始加载时间
    private long endLoadTime;//h5加载结束时间
    private long duration;//h5耗时
    private String cookies;
    private String error_msg;

    public String getH5Url() {
        return h5Url;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public long getEndLoadTime() {
        return endLoadTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getCookies() {
        return cookies;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setStartLoadTime() {
        this.startLoadTime = System.currentTimeMillis();
    }

    /**
     * Duration is the end time minus the stored start time: a start at 1000 ms and an end at 1450
     * ms give 450. If setStartLoadTime was never called, the start is 0 and the duration equals
     * the end timestamp. setDuration can still overwrite the result.
     */
    public void setEndLoadTime() {
        this.endLoadTime = System.currentTimeMillis();
        setDuration(endLoadTime - startLoadTime);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCookies(String cookies){
        this.cookies = cookies;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
