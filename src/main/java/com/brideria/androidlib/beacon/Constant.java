/*
 * Shared constants: transmit-power labels, two G3 device states and three fixed byte lists named
 * for read, init and reset orders.
 */
package com.brideria.androidlib.beacon;

public class Constant {
    /**
     * Index 0 to 7 selects a label; for example, index 5 gives "0dBm".
     */
    public static final String[] TXPWR_VALUE = {"-20dBm", "-16dBm", "-12dBm", "-8dBm", "-4dBm", "0dBm", "3dBm", "4dBm"};
    public final static int G3_STATE_NO = 0;    //无设备
    public final static int G3_STATE_YES = 1;    //设备连接
    public final static byte[] GAIA_READ_ORDER = {
            6,
            4,
            8,
            20,
            22,
            14,
            28,
            35,
    };
    public final static byte[] GAIA_INIT_ORDER = {
            3,
            7,
            5,
            19,
            21,
            27,
            13,
            33,
            32,
    };
    public final static byte[] GAIA_RESET_ORDER = {
            34,
            13,
    };


}
