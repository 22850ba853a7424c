package com.brideria.androidlib.camera;

import com.brideria.androidlib.camera.widget.MagicCameraView;

/**
 * The engine of one camera view, made by {@link Builder#build(MagicCameraView)}. The view itself
 * runs the camera (through CameraEngine) and its preview.
 */
public class MagicEngine {
    private final MagicCameraView magicCameraView;

    private MagicEngine(MagicCameraView magicCameraView) {
        this.magicCameraView = magicCameraView;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView magicCameraView) {
            return new MagicEngine(magicCameraView);
        }
    }
}
