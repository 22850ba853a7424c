/*
 * Serializable record grouping a LogUserObj, a date string, a LogWebviewObj and a LogDeviceObj.
 */
package com.brideria.androidlib.log.entity;

import java.io.Serializable;

public class LogObj implements Serializable {
    public LogUserObj user;
    public String date;
    public LogWebviewObj webview;
    public LogDeviceObj device;
}
