/*
 * Tests scanQRCode end to end. The page starts ScanActivity for REQUEST_TYPE_QR, and the test
 * builds that activity from the same intent. It then pushes preview frames through the shadow of
 * the camera CameraEngine opened. A blank frame must leave the scanner running, while a frame
 * showing a QR code must finish it with RESULT_OK. The result intent then goes back to the page,
 * whose reply must carry the encoded text exactly. frameWithQrCode draws the code into the
 * luminance plane of an NV21 buffer sized to the camera's preview size.
 */
package com.brideria.androidlib.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.H5Page;
import com.brideria.androidlib.camera.camera.CameraEngine;
import com.brideria.androidlib.scanqr.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** scanQRCode: the scanner decodes the camera's frames and the text reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrTest {

    @After
    public void tearDown() {
        // CameraEngine is reached through static methods, so its camera is released after the
        // test. The camera info added in the test is cleared for the same reason.
        CameraEngine.releaseCamera();
        ShadowCamera.clearCameraInfo();
    }

    /** An NV21 preview frame of the given size showing {@code text} as a QR code. */
    static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // The code's side is three quarters of the shorter edge. A 640 x 480 preview, for example,
        // gets a 360-pixel square.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 stores a full-size luminance plane followed by interleaved chroma at a quarter of
        // the pixel count, hence width * height * 3 / 2 bytes. For 640 x 480 that is 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // The whole buffer is set to 128, the neutral chroma value. The luminance plane is
        // overwritten below, so 128 survives only in the chroma half.
        Arrays.fill(frame, (byte) 128);
        // The square is centred. For 640 x 480 and a side of 360, left = (640 - 360) / 2 = 140 and
        // top = (480 - 360) / 2 = 60.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the square are always light. Inside it, the matrix bit at the
                // offset position decides dark.
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // 16 and 235 are the black and white luminance levels of video-range YUV, and only
                // the first width * height bytes are written.
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }

    @Test
    public void scannedTextReachesThePage() throws Exception {
        H5Page page = H5Page.open();
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);

        H5Page.Call call = page.send("scanQRCode", "{}");
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(GaiaSDKManger.REQUEST_TYPE_QR, request.requestCode);

        ActivityController<ScanActivity> scanner = Robolectric.buildActivity(ScanActivity.class, request.intent).setup();
        // The preview size is read from the camera ScanActivity opened, so each frame has the
        // length its preview callback expects.
        Camera camera = CameraEngine.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 235);
        // An all-white frame holds no code, so the scanner must keep running.
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(scanner.get().isFinishing());

        // The text includes a path and a query string, to check that these characters reach the
        // page unchanged.
        String text = "https://127.0.0.1/sign-in?room=B-204&code=7731";
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(text, size.width, size.height));
        assertTrue(scanner.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());
        Intent result = shadowOf(scanner.get()).getResultIntent();
        scanner.destroy();

        // The scanner's own result intent goes back to the page's activity as an activity result.
        // The page's reply data must equal the encoded text.
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        H5Page.idle();
        H5Page.Reply reply = page.reply(call);
        assertTrue(reply.success);
        assertEquals(text, reply.data);
    }
}
