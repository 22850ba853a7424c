/*
 * Holds the camera details that CameraEngine.getCameraInfo fills in, plus 16:9 defaults used to
 * choose sizes; the ratio constants are height divided by width.
 */
package com.brideria.androidlib.camera.camera.utils;

public class CameraInfo {
    public int orientation;
    public boolean isFront;
    public int previewWidth;
    public int previewHeight;

    public int pictureWidth;
    public int pictureHeight;
    public static final float Ratio_4_3 = 0.75f;
    public static final float Ratio_16_9 = 0.5625f;
    public static final int DEFAULT_16_9_HEIGHT = 720;
    public static final int DEFAULT_16_9_WIDTH = 1280;
    /**
     * A mutable static read by CameraEngine when it works out the orientation; it is 0 until
     * assigned.
     */
    public static int DEAFAULT_ROTATION;
}
