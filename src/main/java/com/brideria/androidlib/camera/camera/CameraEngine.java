/*
 * Opens, configures, previews and releases one device camera through the legacy
 * android.hardware.Camera API, keeping the camera, its ID, the preview texture, the face listener
 * and the display orientation in static fields shared by all callers. Opening a camera runs
 * setDefaultParameters, which picks the preview and picture sizes through CameraUtils and sets the
 * JPEG rotation. startPreview binds a texture and starts face detection, and switchCamera later
 * reuses that stored texture. releaseCamera must be called before opening another camera, because
 * both openCamera overloads do nothing while a camera is held.
 */
package com.brideria.androidlib.camera.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import com.brideria.androidlib.camera.camera.utils.CalculateType;
import com.brideria.androidlib.camera.camera.utils.CameraInfo;
import com.brideria.androidlib.camera.camera.utils.CameraUtils;

import java.util.List;

public class CameraEngine {
    /**
     * Null whenever no camera is open; most methods check it, but setRotation, takePicture, set
     * and the private size getters assume it is set.
     */
    private static Camera camera;
    /**
     * Remembered by startPreview(SurfaceTexture) so that switchCamera can restart the preview on
     * the same texture.
     */
    private static SurfaceTexture surfaceTexture;

    public static Camera getCamera() {
        return camera;
    }


    /**
     * Opens the camera at the stored cameraID, which is the front ID by default. It returns false
     * both when a camera is already open and when Camera.open throws, for example when the camera
     * is busy.
     */
    public static boolean openCamera(){
        if (camera == null){
            try {
                camera = Camera.open(cameraID);
                setDefaultParameters();
                return true;
            }catch (RuntimeException e){
                return false;
            }
        }
        return false;
    }

    public static boolean openCamera(int ID){
        if (camera == null){
            try {
                // cameraID is updated only after Camera.open succeeds, so setDefaultParameters
                // reads the new ID and a failed open keeps the old one.
                camera = Camera.open(ID);
                cameraID = ID;
                setDefaultParameters();
                return true;
            }catch (RuntimeException e){
                return false;
            }
        }
        return false;
    }
    /**
     * 释放相机
     */
    public static void releaseCamera(){
        // Any exception is ignored. The listener and texture are cleared even when no camera was
        // open.
        if (null != camera) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
                // resume ID to default
                cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }catch (Exception e){
            }
        }
        mFaceDetectListener = null;
        surfaceTexture = null;
    }
    /**
     * 恢复相机
     */
    public void resumeCamera(){
        // Uses the static cameraID, which releaseCamera resets to the front ID.
        openCamera();
    }

    public void setFaceDetectListener(Camera.FaceDetectionListener listener){
        // Takes effect at the next startPreview, where the listener is handed to the camera.
        mFaceDetectListener = listener;
    }

    /**
     * False when no camera is open or the device rejects the parameters.
     */
    public boolean setParameters(Camera.Parameters params){
        if (null != camera){
            try {
                // The device throws for values it does not support, so the exception is turned
                // into false.
                camera.setParameters(params);
                return true;
            }catch (Exception e){
            }
        }
        return false;
    }

    /**
     * Returns null when no camera is open or reading the parameters throws.
     */
    public Camera.Parameters getParameters(){
        if (null != camera){
            try {
                return camera.getParameters();
            }catch (Exception e){
                return null;
            }
        }else {
            return null;
        }
    }

    /**
     * 切换前后相机
     * False when no camera was open or the other camera could not be opened; cameraID then keeps
     * the previous ID and no camera is open.
     */
    public static boolean switchCamera(){
        if (null != camera) {
            try {
                // The old camera must be released before the other one is opened, because
                // openCamera(int) does nothing while camera is non-null.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;

                // Any ID other than the back ID, including the front one, switches to the back
                // camera; every other case opens the front camera.
                if (!openCamera((cameraID == Camera.CameraInfo.CAMERA_FACING_BACK) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    return false;
                }
                // Restarts on the texture from the last startPreview; if none was given since the
                // last release, null is passed.
                startPreview(surfaceTexture);
                return true;
            }catch (Exception e){
            }
        }
        return false;
    }

    private static void setDefaultParameters(){
        // Needs an open camera; both openCamera overloads call it right after Camera.open.
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
        // Asks for a 16:9 size near 1280x720 using the Lower mode, so a supported size no larger
        // than the target is preferred.
        Camera.Size previewSize = CameraUtils.calculatePerfectSize(previewSizeList, CameraInfo.DEFAULT_16_9_WIDTH,
                CameraInfo.DEFAULT_16_9_HEIGHT, CalculateType.Lower);
        params.setPreviewSize(previewSize.width, previewSize.height);

        Camera.Size pictrueSize = CameraUtils.getLargePictureSize(camera);
        params.setPictureSize(pictrueSize.width,pictrueSize.height);

        // Must run before the rotation below, which reads the mDisplayOrientation it computes.
        // Example: a front camera with sensor orientation 270 gives display 90 and JPEG rotation
        // (360 - 90) % 360 = 270; a back camera with orientation 90 gives 90 for both.
        setCameraDisplayOrientation();
        // 设置照片的输出方向: the JPEG is not mirrored, so a front camera's rotation is taken
        // without the mirror compensation of the display value.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);
        params.setRotation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - mDisplayOrientation) % 360 : mDisplayOrientation);

        camera.setParameters(params);
    }

    /**
     * Written by setCameraDisplayOrientation each time a camera is opened, in degrees from 0 to
     * 359.
     */
    public static int mDisplayOrientation;
    /**
     * Used by openCamera(), set by openCamera(int), and reset to the front ID by releaseCamera.
     */
    public static int cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static Camera.Size getPreviewSize(){
        // Both getters throw a NullPointerException when no camera is open; getCameraInfo catches
        // it.
        return camera.getParameters().getPreviewSize();
    }
    private static Camera.Size getPictureSize(){
        return camera.getParameters().getPictureSize();
    }
    /**
     * 开启预览
     */
    public static void startPreview(SurfaceTexture surfaceTexture) {
        if (camera != null){
            try {
                camera.setPreviewTexture(surfaceTexture);
                CameraEngine.surfaceTexture = surfaceTexture;
                // Face detection is started only after startPreview, as the Camera API requires a
                // running preview. An exception at any step is printed, and the remaining steps
                // are skipped.
                camera.startPreview();
                // 开启人脸识别
                camera.startFaceDetection();
                camera.setFaceDetectionListener(mFaceDetectListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts the preview without binding a texture, so it relies on one set by an earlier call.
     */
    public static void startPreview(){
        if (camera != null){
            try {
                camera.startPreview();
                // 开启人脸识别
                camera.startFaceDetection();
                camera.setFaceDetectionListener(mFaceDetectListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 停止预览
     */
    public static void stopPreview() {
        if (camera != null){
            try {
                camera.stopPreview();
            }catch (Exception e){
            }
        }
    }


    public static Camera.FaceDetectionListener mFaceDetectListener;
    /**
     * Replaces only the JPEG rotation set by setDefaultParameters; the display orientation field
     * stays unchanged.
     */
    public static void setRotation(int rotation){
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation);
        camera.setParameters(parameters);
    }

    public static void takePicture(Camera.ShutterCallback shutterCallback,
                                   Camera.PictureCallback rawCallback,
                                   Camera.PictureCallback jpegCallback){
        camera.takePicture(shutterCallback, rawCallback, jpegCallback);
    }
    /**
     * Behaves exactly like takePicture.
     */
    public static void set(Camera.ShutterCallback shutterCallback,
                           Camera.PictureCallback rawCallback,
                           Camera.PictureCallback jpegCallback){
        camera.takePicture(shutterCallback, rawCallback, jpegCallback);
    }

    public static CameraInfo getCameraInfo(){
        try {
            CameraInfo info = new CameraInfo();
            Camera.Size previewSize = getPreviewSize();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Reads the facing and sensor orientation of the stored ID, which reflects the camera
            // last opened.
            Camera.getCameraInfo(cameraID, cameraInfo);

            info.previewWidth = previewSize.width;
            info.previewHeight = previewSize.height;
            info.orientation = cameraInfo.orientation;
            // Compares the ID itself with the front facing constant rather than reading
            // cameraInfo.facing.
            info.isFront = cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;

            // picture
            Camera.Size pictureSize = getPictureSize();
            info.pictureWidth = pictureSize.width;
            info.pictureHeight = pictureSize.height;
            return info;
        }catch (Exception e){
            // Any failure, including no open camera, yields null instead of a partial object.
            return null;
        }
    }
    private static void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);
        // The screen rotation comes from the static setting, which is 0 unless some caller assigns
        // it; a value outside the four Surface constants leaves degrees at 0.
        int rotation = CameraInfo.DEAFAULT_ROTATION;
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mDisplayOrientation = (info.orientation + degrees) % 360;
            mDisplayOrientation = (360 - mDisplayOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            // Adding 360 before the modulo keeps the result from going negative, for example
            // orientation 90 with degrees 270 gives 180.
            mDisplayOrientation = (info.orientation - degrees + 360) % 360;
        }
    }
}
