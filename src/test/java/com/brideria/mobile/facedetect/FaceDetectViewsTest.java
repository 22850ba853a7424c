/*
 * Drives RCTFaceDetectView and RCTFaceBeautyDetectNewView through their view managers on a started
 * MainActivity, with FaceCameraShadow installed for Camera. setUp registers a back camera at 90
 * degrees and a front one at 270, and records every JS event as "viewId name count". Each test
 * creates a view laid out at 400x800 and fires the surface callbacks the device or GL thread
 * would. It then delivers faces in the camera's -1000..1000 space and reads the boxes FaceView
 * drew from the legacy canvas history. tearDown releases CameraEngine's camera so that the next
 * test opens a new one.
 */
package com.brideria.mobile.facedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brideria.androidlib.camera.camera.CameraEngine;
import com.brideria.androidlib.camera.widget.MagicCameraView;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.MainApplication;
import com.brideria.mobile.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The two face-detect views as JS drives them: created by their managers on a started
 * MainActivity, faces delivered by the camera, the face count read as JS receives it and the boxes
 * read from what FaceView draws.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceCameraShadow.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FaceDetectViewsTest {
    private final List<String> events = new ArrayList<>();
    private MainActivity activity;
    private ReactInstanceManager manager;

    @Before
    public void setUp() {
        // listener is static in the shadow, so one left by an earlier test would still receive
        // faces unless it is cleared here.
        FaceCameraShadow.listener = null;
        // Camera info is kept statically as well; clearing it first makes ids 0 and 1 the only
        // cameras present.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        // Every event is read as a map with detectFaceCount, cast to int so that it prints as 1
        // rather than 1.0.
        manager.getCurrentReactContext().addJSEventListener((viewId, name, data) -> events.add(
                viewId + " " + name + " " + (int) ((ReadableMap) data).getDouble("detectFaceCount")));
    }

    @After
    public void tearDown() {
        // CameraEngine keeps its camera across tests; releasing it here stops the next test's
        // getCamera from returning this one.
        CameraEngine.releaseCamera();
    }

    @Test
    public void faceDetectViewSendsFaceCountAndDrawsBoxes() {
        RelativeLayout view = create("RCTFaceDetectView");
        surfaceCreated(view.findViewById(R.id.textureView));
        Camera camera = FaceCameraShadow.camera;
        // With both cameras registered, the view opens id 1, the front camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadow(camera).isPreviewing());

        // Front camera mounted at 270: mirrored, then turned 90 degrees, on a 400x800 view.
        FaceCameraShadow.deliver(new Rect(-1000, -500, 0, 500));
        // One face yields one topChange event with count 1, tagged with the view's own id.
        assertEquals(List.of(view.getId() + " topChange 1"), events);
        // Sensor y of -500..500, negated, scales by 400/2000 to 100..300 across the view. Sensor x
        // of -1000..0, mirrored to 0..1000, scales by 800/2000 to 400..800 down the view.
        assertEquals(List.of("100,400,300,800"), drawn(view));

        command("RCTFaceDetectView", view, "release_camera");
        // After release_camera this Camera is released, and a later delivery must add no event.
        assertTrue(shadow(camera).isReleased());
        FaceCameraShadow.deliver(new Rect(0, 0, 100, 100));
        assertEquals(1, events.size());
    }

    @Test
    public void backCameraFacesMapToViewAndZeroFacesClearBoxes() {
        // Only the back camera is registered in this test, so the view must open id 0.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        RelativeLayout view = create("RCTFaceDetectView");
        surfaceCreated(view.findViewById(R.id.textureView));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // Back camera at 90, not mirrored: the sensor's top-left quarter is the view's top-right.
        FaceCameraShadow.deliver(new Rect(-1000, -1000, 0, 0), new Rect(0, 0, 1000, 1000));
        // Worked through for the back camera: left = (1000 - sensorY) * 400/2000 and top = (1000 +
        // sensorX) * 800/2000. The rect (-1000,-1000,0,0) gives 200..400 across and 0..400 down,
        // and (0,0,1000,1000) gives 0..200 across and 400..800 down.
        assertEquals(List.of("200,0,400,400", "0,400,200,800"), drawn(view));

        // An empty face array still reaches the listener, which must send count 0 and clear the
        // boxes.
        FaceCameraShadow.deliver();
        assertEquals(List.of(view.getId() + " topChange 2", view.getId() + " topChange 0"), events);
        assertEquals(List.of(), drawn(view));
    }

    @Test
    public void faceDetectViewReleasedThenCreatedAgainUsesANewCamera() {
        RelativeLayout first = create("RCTFaceDetectView");
        surfaceCreated(first.findViewById(R.id.textureView));
        // Kept so the camera the second view opens can be compared with it.
        Camera firstCamera = FaceCameraShadow.camera;
        command("RCTFaceDetectView", first, "release_camera");

        RelativeLayout second = create("RCTFaceDetectView");
        surfaceCreated(second.findViewById(R.id.textureView));
        // The second view must open a different Camera and start its preview.
        assertNotSame(firstCamera, FaceCameraShadow.camera);
        assertTrue(shadow(FaceCameraShadow.camera).isPreviewing());
        FaceCameraShadow.deliver(new Rect(-1000, -500, 0, 500));
        assertEquals(List.of(second.getId() + " topChange 1"), events);
        assertEquals(List.of("100,400,300,800"), drawn(second));
        // Faces after the swap draw only on the second view; the first view's FaceView stays
        // empty.
        assertEquals(List.of(), drawn(first));
    }

    @Test
    public void beautyViewSendsFaceCountAndDrawsBoxes() {
        RelativeLayout view = create("RCTFaceBeautyDetectNewView");
        glSurfaceCreated(view);
        // The beauty view's camera is read from CameraEngine, which the GL callbacks have opened
        // and started previewing.
        assertTrue(shadow(CameraEngine.getCamera()).isPreviewing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        FaceCameraShadow.deliver(new Rect(-1000, -500, 0, 500));
        assertEquals(List.of("100,400,300,800"), drawn(view));
        FaceCameraShadow.deliver();
        assertEquals(List.of(view.getId() + " topChange 1", view.getId() + " topChange 0"), events);
        assertEquals(List.of(), drawn(view));
    }

    @Test
    public void beautyViewReleasedThenCreatedAgainUsesANewCamera() {
        RelativeLayout first = create("RCTFaceBeautyDetectNewView");
        glSurfaceCreated(first);
        Camera firstCamera = CameraEngine.getCamera();
        command("RCTFaceBeautyDetectNewView", first, "release_camera");
        // release_camera on the beauty view clears CameraEngine's camera as well as releasing it.
        assertNull(CameraEngine.getCamera());
        assertTrue(shadow(firstCamera).isReleased());
        FaceCameraShadow.deliver(new Rect(0, 0, 100, 100));
        // A delivery to the released camera records no event.
        assertEquals(List.of(), events);

        RelativeLayout second = create("RCTFaceBeautyDetectNewView");
        glSurfaceCreated(second);
        assertNotSame(firstCamera, CameraEngine.getCamera());
        FaceCameraShadow.deliver(new Rect(-1000, -500, 0, 500));
        assertEquals(List.of(second.getId() + " topChange 1"), events);
        assertEquals(List.of("100,400,300,800"), drawn(second));
    }

    @Test
    public void releaseBeforeAPostedFaceDrawsDoesNotCrash() throws Exception {
        RelativeLayout view = create("RCTFaceDetectView");
        surfaceCreated(view.findViewById(R.id.textureView));
        // The camera calls back on its own thread; the drawing waits for the UI thread.
        Thread camera = new Thread(() -> FaceCameraShadow.deliver(new Rect(-1000, -500, 0, 500)));
        camera.start();
        // join makes the callback run to completion first, so its posted drawing is queued before
        // release_camera runs.
        camera.join();
        command("RCTFaceDetectView", view, "release_camera");
        // Idling runs the queued drawing after the release; it must not throw and must leave no
        // boxes, while the count sent from the camera thread still stands.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(view.getId() + " topChange 1"), events);
        assertEquals(List.of(), drawn(view));
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // ShadowCamera keeps this info statically by id, which is why setUp clears it before
        // adding cameras.
        ShadowCamera.addCameraInfo(id, info);
    }

    private static ShadowCamera shadow(Camera camera) {
        return Shadow.extract(camera);
    }

    /** Creates the view as React Native does and lays it out at 400x800. */
    private RelativeLayout create(String name) {
        // The app's current React context is wrapped with the activity, as the managers receive it
        // when JS creates a view.
        ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
        RelativeLayout view = (RelativeLayout) manager.getViewManagers().get(name)
                .createView(new ThemedReactContext(context, activity));
        // An exact 400x800 measure and layout fix the size that the expected box coordinates are
        // scaled to.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void command(String name, RelativeLayout view, String command) {
        // Commands go by their string name with no arguments; the call is unchecked because the
        // map holds raw ViewManagers.
        manager.getViewManagers().get(name).dispatchCommand(view, command, null);
    }

    /** The device creates the SurfaceView's surface. */
    private static void surfaceCreated(SurfaceView surfaceView) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
        // Iterating over a copy lets a callback change the holder's callback list without breaking
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** What the GL thread does when the surface exists (Robolectric has no EGL to run it). */
    private static void glSurfaceCreated(RelativeLayout view) {
        MagicCameraView cameraView = view.findViewById(R.id.glsurfaceview_camera);
        // Null GL objects are passed in place of a GL context; 400x800 matches the size that
        // create lays out.
        cameraView.onSurfaceCreated(null, null);
        cameraView.onSurfaceChanged(null, 400, 800);
    }

    /** The boxes FaceView draws, as "left,top,right,bottom". */
    private static List<String> drawn(RelativeLayout view) {
        Canvas canvas = new Canvas();
        // A new canvas on each call means the history holds only the rectangles of this one draw.
        view.findViewById(R.id.faceView).draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        List<String> rects = new ArrayList<>();
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            ShadowLegacyCanvas.RectPaintHistoryEvent r = shadow.getDrawnRect(i);
            // Coordinates are rounded so that float results compare as whole pixels.
            rects.add(Math.round(r.left) + "," + Math.round(r.top) + "," + Math.round(r.right) + "," + Math.round(r.bottom));
        }
        return rects;
    }

    @Test
    public void beautyViewsFrontPhotoTurnsByTheSensorAndTakesTheWidest16By9Size() {
        // One 4:3 size and two 16:9 sizes are listed; the widest 16:9 size is 1920x1080.
        FaceCameraShadow.pictureSizes = "4000x3000,1920x1080,1280x720";
        try {
            glSurfaceCreated(create("RCTFaceBeautyDetectNewView"));
            Camera.Parameters parameters = CameraEngine.getCamera().getParameters();
            // Front camera mounted at 270: the JPEG is not mirrored, so it turns 270.
            assertEquals(270, parameters.getInt("rotation"));
            // 1920 is chosen over 1280 as the wider 16:9 size, and 4000x3000 is passed over as not
            // 16:9.
            assertEquals(1920, parameters.getPictureSize().width);
        } finally {
            // pictureSizes is static in the shadow; resetting it in finally gives later tests
            // Robolectric's own sizes even if this one fails.
            FaceCameraShadow.pictureSizes = null;
        }
    }
}
