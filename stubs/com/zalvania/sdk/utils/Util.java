// Stand-in for the ZalvaNia beacon SDK (a beacon device SDK that cannot be had): TX power levels.
package com.zalvania.sdk.utils;

public class Util {
    /** dBm of each TX power level index of the beacon's radio. */
    private static final int[] TX_DBM = {-30, -20, -16, -12, -8, -4, 0, 4};

    /** dBm of a level index; indexes outside the table are taken as the nearest end. */
    public static int matchTXV3_NEW(int level) {
        return TX_DBM[Math.max(0, Math.min(TX_DBM.length - 1, level))];
    }

    /** The level index whose dBm is nearest to the given dBm. */
    public static int matchTXValueV3_NEW_Fixed(Integer dbm) {
        int best = 0;
        for (int i = 1; i < TX_DBM.length; i++) {
            if (Math.abs(TX_DBM[i] - dbm) < Math.abs(TX_DBM[best] - dbm)) {
                best = i;
            }
        }
        return best;
    }
}
