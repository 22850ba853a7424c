/*
 * Camera-type codes, and a shared CameraType that stays -1 until a view manager sets it.
 */
package com.brideria.mobile.facedetect;

public class CameraConstents {
    public final static int CAMERATYPE1 = 1;
    public final static int CAMERATYPE2 =2;
    public final static int CAMERATYPE3 =3;

    public static int CameraType = -1;
}
