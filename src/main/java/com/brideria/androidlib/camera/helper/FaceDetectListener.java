package com.brideria.androidlib.camera.helper;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Receives each face-detection result of a camera view, the faces in the view's coordinates; an
 * empty list when no face is in sight.
 */
public interface FaceDetectListener {
    void onFaceDetect(ArrayList<RectF> faces);
}
