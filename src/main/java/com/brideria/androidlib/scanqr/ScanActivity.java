/*
 * Opens the back camera, shows its preview on a TextureView and tries a QR decode on every preview
 * frame. The first success sets RESULT_OK with the text and finishes. The camera opens in
 * onCreate, previews once the texture surface exists, stops when that surface goes and is released
 * in onDestroy.
 */
package com.brideria.androidlib.scanqr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.R;
import com.brideria.androidlib.camera.camera.CameraEngine;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The QR scanner the page's scanQRCode opens: the back camera's preview frames are decoded with
 * ZXing until one holds a QR code, whose text goes back as extra "scanresult" (request 20004).
 */
public class ScanActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener {
    /**
     * One reader is reused for every frame, which is why each decode attempt ends with reset.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    public static void startMe(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), GaiaSDKManger.REQUEST_TYPE_QR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ((TextureView) findViewById(R.id.scan_preview)).setSurfaceTextureListener(this);
        // The camera opens before the surface exists, and preview starts later in
        // onSurfaceTextureAvailable. If no camera opens, no frame callback is set and nothing is
        // ever decoded.
        CameraEngine.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (CameraEngine.getCamera() != null) {
            CameraEngine.getCamera().setPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after finish. They are dropped so that setResult and finish
        // don't run twice.
        if (isFinishing()) {
            return;
        }
        // The size is read for every frame. For example, a 1280×720 preview gives a source over
        // the whole frame, with no crop and no mirroring (the last argument is false).
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview frames are NV21: the first width*height bytes are the luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws a ReaderException subclass when the frame holds no readable QR code.
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra(GaiaSDKManger.SCAN_RESULT, result.getText()));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next
        } finally {
            mReader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraEngine.releaseCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        CameraEngine.startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the texture itself once preview has stopped.
        CameraEngine.stopPreview();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
