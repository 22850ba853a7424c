/*
 * Draws the camera preview with OpenGL ES 2. CameraEngine streams frames into a SurfaceTexture
 * bound to an external OES texture, and each new frame asks for one render. onDrawFrame latches
 * that frame and draws it on a quad covering the whole view. The vertex shader applies the
 * rotation and mirror matrix to positions and the SurfaceTexture's transform to texture
 * coordinates. CameraEngine's static camera id and display orientation are read on every frame and
 * every face callback.
 */
package com.brideria.androidlib.camera.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.brideria.androidlib.camera.camera.CameraEngine;
import com.brideria.androidlib.camera.camera.utils.CameraUtils;
import com.brideria.androidlib.camera.helper.FaceDetectListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera preview on a GL surface: when the surface is created it opens the camera through
 * CameraEngine and streams its preview into an external texture, which each frame draws full-view,
 * turned by the camera's display orientation and mirrored for the front camera. Face-detection
 * results go to the listener given to {@link #faceDetect(FaceDetectListener)}.
 */
public class MagicCameraView extends GLSurfaceView implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    /**
     * Positions go through the rotation and mirror matrix; texture coordinates go through the
     * SurfaceTexture's own transform, which maps them into the camera buffer.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uMvpMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMvpMatrix * aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    /**
     * Camera frames live in an external texture, which needs the OES extension and a
     * samplerExternalOES rather than a sampler2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                    + "}\n";
    /**
     * Triangle-strip corners bottom-left, bottom-right, top-left, top-right, spanning all of clip
     * space from -1 to 1, so the preview fills the view.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners in the same order, 0 to 1 on each axis.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexBuffer = floatBuffer(VERTICES);
    private final FloatBuffer texCoordBuffer = floatBuffer(TEX_COORDS);
    private final float[] mvpMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private int textureId;
    private int program;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ES version must be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Draws only on requestRender, which onFrameAvailable calls once per camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Sends each detection result to the listener, the faces mapped from the camera's -1000..1000
     * space to this view. Set before the surface is created: CameraEngine hands the listener to the
     * camera when the preview starts.
     */
    public void faceDetect(final FaceDetectListener listener) {
        // Stored in CameraEngine's static field, so a later call, or another view, replaces it.
        CameraEngine.mFaceDetectListener = new Camera.FaceDetectionListener() {
            @Override
            public void onFaceDetection(Camera.Face[] faces, Camera camera) {
                // Camera facing, orientation and view size are read when each result arrives, not
                // when the listener is set.
                listener.onFaceDetect(CameraUtils.toViewRects(faces,
                        CameraEngine.cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT,
                        CameraEngine.mDisplayOrientation, getWidth(), getHeight()));
            }
        };
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // External textures allow only clamp-to-edge wrapping and nearest or linear filtering,
        // hence these settings.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);

        // Frames the camera writes into this SurfaceTexture land in textureId.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Runs on the GL thread each time the surface is created; the texture must exist before
        // the preview starts into it.
        CameraEngine.openCamera();
        CameraEngine.startPreview(surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // updateTexImage must run on the GL thread with the context current. It latches the newest
        // frame, and the transform is read after it so that it matches that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        // The camera's clockwise display orientation, after the front camera's mirror.
        android.opengl.Matrix.setRotateM(mvpMatrix, 0, -CameraEngine.mDisplayOrientation, 0f, 0f, 1f);
        if (CameraEngine.cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // scaleM post-multiplies, so x is flipped before the rotation applies.
            android.opengl.Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
        }
        GLES20.glUseProgram(program);
        // Attribute and uniform locations are looked up on every frame rather than cached.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // The four strip vertices make two triangles covering the view.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // glVertexAttribPointer reads from a direct buffer in native byte order; each float takes
        // 4 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
