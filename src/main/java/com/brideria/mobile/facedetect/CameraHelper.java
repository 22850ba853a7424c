/*
 * Bound to one SurfaceView through its holder callback. surfaceCreated picks and opens a camera,
 * surfaceDestroyed closes it, and releaseCamera detaches and closes it. mCamera is the shared
 * state: null means closed, and each open path either starts the camera fully or closes it again.
 * The mirror flag and display orientation fixed at open time are reused for every face event.
 */
package com.brideria.mobile.facedetect;

import android.app.Activity;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brideria.androidlib.camera.camera.utils.CameraUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs the front camera (the first camera if there is none) on a SurfaceView: opened with preview
 * and face detection when the surface is created, closed when it is destroyed, for good on
 * {@link #releaseCamera()}. Preview frames and faces, mapped from the camera's -1000..1000 space
 * to the view's coordinates, go to the CallBack.
 */
public class CameraHelper implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.FaceDetectionListener {
    private static final String TAG = "CameraHelper";

    public interface CallBack {
        void onPreviewFrame(byte[] data);

        void onFaceDetect(ArrayList<RectF> faces);
    }

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    /**
     * Only one CallBack is kept; a later addCallBack replaces it.
     */
    private CallBack mCallBack;
    private Camera mCamera;
    /**
     * Set when the camera opens and read by onFaceDetection to map faces into view coordinates.
     */
    private boolean mMirror;
    private int mDisplayOrientation;

    public CameraHelper(Activity activity, SurfaceView surfaceView) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mSurfaceView.getHolder().addCallback(this);
    }

    public void addCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void releaseCamera() {
        // Removing the holder callback first keeps a later surfaceCreated from reopening the
        // camera.
        mSurfaceView.getHolder().removeCallback(this);
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A repeated surfaceCreated while the camera is open keeps the running camera.
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0 when the loop finds no front-facing camera.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            Camera.getCameraInfo(cameraId, info);
            mCamera = Camera.open(cameraId);
            mMirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Android's display orientation of a camera for the screen's rotation.
            int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // For example, a front camera with orientation 270 at rotation 0 gives (360 - 270) %
            // 360 = 90. At 90 degrees, (270 + 90) % 360 = 0 and 360 % 360 = 0. A back camera with
            // orientation 90 at 90 degrees gives (90 - 90 + 360) % 360 = 0.
            mDisplayOrientation = mMirror ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            mCamera.setDisplayOrientation(mDisplayOrientation);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.setFaceDetectionListener(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera " + cameraId + " not started", e);
            // Closing on failure returns mCamera to null so the next surfaceCreated can try again.
            closeCamera();
            return;
        }
        try {
            // Face detection may be unsupported. Its failure is only logged and the preview keeps
            // running.
            mCamera.startFaceDetection();
        } catch (RuntimeException e) {
            Log.e(TAG, "no face detection on camera " + cameraId, e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Callbacks are detached before release so no frame or face event reaches a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.setFaceDetectionListener(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCallBack != null) {
            mCallBack.onPreviewFrame(data);
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        if (mCallBack == null) {
            return;
        }
        // View size is read at each event, so faces map to the view's current dimensions.
        mCallBack.onFaceDetect(CameraUtils.toViewRects(faces, mMirror, mDisplayOrientation,
                mSurfaceView.getWidth(), mSurfaceView.getHeight()));
    }
}
