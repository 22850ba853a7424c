/*
 * Serializable holder of public strings h5url, duration, cookies and error_msg.
 */
package com.brideria.androidlib.log.entity;

import java.io.Serializable;

public class LogWebviewObj implements Serializable {
    public String h5url;
    public String duration;
    public String cookies;
    public String error_msg;
}
