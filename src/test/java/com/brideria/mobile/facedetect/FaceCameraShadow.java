package com.brideria.mobile.facedetect;

import android.graphics.Rect;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * Robolectric's camera shadow on a device that detects faces: it keeps the listener the app sets,
 * and {@link #deliver} hands it faces as the camera does while its preview runs.
 */
@Implements(Camera.class)
public class FaceCameraShadow extends ShadowCamera {
    static Camera camera;
    static Camera.FaceDetectionListener listener;
    @RealObject private Camera real;

    @Implementation
    protected void setFaceDetectionListener(Camera.FaceDetectionListener faceListener) {
        camera = real;
        listener = faceListener;
    }

    /** The picture sizes the device lists ("WxH,..."); null keeps Robolectric's. */
    static String pictureSizes;

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (pictureSizes != null) {
            parameters.set("picture-size-values", pictureSizes);
        }
        return parameters;
    }

    /** A sensor stays as mounted (ShadowCamera writes the display orientation over it). */
    @Implementation
    protected void setDisplayOrientation(int degrees) {
    }

    @Implementation
    protected void startFaceDetection() {
    }

    @Implementation
    protected void stopFaceDetection() {
    }

    /** Faces in the camera's -1000..1000 space; nothing arrives from a released camera. */
    static void deliver(Rect... rects) {
        if (listener == null || ((ShadowCamera) Shadow.extract(camera)).isReleased()) {
            return;
        }
        Camera.Face[] faces = new Camera.Face[rects.length];
        for (int i = 0; i < rects.length; i++) {
            faces[i] = new Camera.Face();
            faces[i].rect = rects[i];
            faces[i].score = 90;
        }
        listener.onFaceDetection(faces, camera);
    }
}
