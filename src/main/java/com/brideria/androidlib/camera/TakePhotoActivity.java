/*
 * Shows the back camera's preview in a TextureView. On the shutter, it writes the JPEG to a new
 * cache file and finishes with that file's path. The camera is opened in onCreate, previewed once
 * the texture exists, stopped when the texture goes away and released in onDestroy.
 */
package com.brideria.androidlib.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.brideria.androidlib.R;
import com.brideria.androidlib.camera.camera.CameraEngine;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera screen the page's takePhoto and file input open: the back camera's preview and a
 * shutter. The JPEG is saved in the cache folder and its path goes back as extra "imagePath".
 */
public class TakePhotoActivity extends Activity implements TextureView.SurfaceTextureListener {
    public static final String IMAGE_PATH = "imagePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        ((TextureView) findViewById(R.id.camera_preview)).setSurfaceTextureListener(this);
        findViewById(R.id.bt_take_photo).setOnClickListener(v -> takePhoto());
        CameraEngine.openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private void takePhoto() {
        // With no open camera the tap does nothing.
        if (CameraEngine.getCamera() == null) {
            return;
        }
        CameraEngine.takePicture(null, null, (data, camera) -> {
            // The millisecond timestamp gives each shot its own file name in the cache folder.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                // The result is set only after the bytes are written; a failed write reports
                // RESULT_CANCELED, and the screen finishes either way.
                setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, file.getPath()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraEngine.releaseCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The preview starts only now, because the camera needs this texture to draw into.
        CameraEngine.startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CameraEngine.stopPreview();
        // Returning true tells the TextureView to release the SurfaceTexture itself once the
        // preview has stopped.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
