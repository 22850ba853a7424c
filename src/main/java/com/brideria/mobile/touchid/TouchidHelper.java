/*
 * A lazily created singleton that holds one integer state, starting at STATE_IDAL, which callers
 * set and read back; setState stores any int, not only the three constants.
 */
package com.brideria.mobile.touchid;

public class TouchidHelper {
    public static final int STATE_IDAL = -1;
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_CANCEL = 1;
    private static TouchidHelper mHelper;
    private int currentState = STATE_IDAL;

    private TouchidHelper() {

    }

    public static TouchidHelper getHelper() {
        synchronized (TouchidHelper.class){
            if (mHelper == null) {
                mHelper = new TouchidHelper();
            }
        }
        return mHelper;
    }

    public void setState(int state) {
        currentState = state;
    }

    public int getCurrentState() {
        return currentState;
    }
}
