package com.brideria.androidlib.log.interfaces;

/**
 * WebView及日志监听服务
 */
public interface WebLogListener {
    /**
     * 日志打印回调
     * @param level
     * @param consoleMessage
     */
    void onLog(String level,String consoleMessage);

}
