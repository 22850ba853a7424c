/*
 * Serializable holder of four public device strings: device, os, os_version and mobileid.
 */
package com.brideria.androidlib.log.entity;

import java.io.Serializable;

public class LogDeviceObj implements Serializable {
    public String device;
    public String os;
    public String os_version;
    public String mobileid;
}
