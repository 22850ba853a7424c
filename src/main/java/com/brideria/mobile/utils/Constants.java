/*
 * Holds app-wide constants alongside non-final static fields, which are process-wide state that
 * any class can reassign.
 */
package com.brideria.mobile.utils;

public class Constants {
    public final static int PERMISSION_CALENDAR_RESULTCODE = 7667;

    public static String cloudAddress = null;

    public static Boolean annualFlag = false;

    public static final String GET_BLUETOOTH_INFO = "getUuidinfo";
    public static final String SAVE_BLUETOOTH_INFO = "saveUuidinfo";

    public static boolean IS_JPUSH_REGISTED = false;
    public static String JPUSH_TOKEN = "";

}
