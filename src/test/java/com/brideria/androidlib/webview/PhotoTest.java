/*
 * Tests how the page gets pictures: takePhoto, getPhotoFromAlbum, the WebView's file chooser, and
 * the routing of activity results by request code through GaiaSDKManger. Each test opens a page
 * with the camera permission granted and a back camera registered, then plays the other side. It
 * reads the intent the page started for a result, builds that screen's answer, and hands it back
 * through the shadow of the page's activity or straight to setActivityResult. Photos are a real
 * JPEG made in memory, so Base64 replies can be compared byte for byte. After each test the camera
 * is released and its info cleared.
 */
package com.brideria.androidlib.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;

import com.brideria.androidlib.GaiaSDKManger;
import com.brideria.androidlib.H5Page;
import com.brideria.androidlib.R;
import com.brideria.androidlib.camera.TakePhotoActivity;
import com.brideria.androidlib.camera.camera.CameraEngine;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** takePhoto, getPhotoFromAlbum and the page's file input, with a real JPEG. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Opened afresh before each test. Calls, replies and the intents the page starts all go
     * through it.
     */
    private H5Page page;

    @Before
    public void setUp() throws Exception {
        page = H5Page.open();
        // The camera permission is granted on the application, which the page's activity belongs
        // to.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers a back-facing camera with orientation 90, so TakePhotoActivity has a camera to
        // open.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, back);
    }

    @After
    public void tearDown() {
        // CameraEngine is reached through static methods. Without releasing here, its camera would
        // stay open into the next test.
        CameraEngine.releaseCamera();
        // Removes the camera info that setUp added, so each test registers its own.
        ShadowCamera.clearCameraInfo();
    }

    static byte[] jpeg() throws Exception {
        // A 32 x 24 image keeps the JPEG small while still being a real, decodable file.
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 24; y++) {
                // Red grows with x and green with y, while blue stays fixed at 0x40. Pixel (3, 2),
                // for example, is (24, 20, 64). The largest values, 31 * 8 = 248 and 23 * 10 =
                // 230, stay below 256, so no channel spills into its neighbour.
                image.setRGB(x, y, (x * 8) << 16 | (y * 10) << 8 | 0x40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when no JPEG writer exists, so that case fails here rather
        // than later as an empty file.
        assertTrue(ImageIO.write(image, "jpg", out));
        return out.toByteArray();
    }

    /** The result the started screen gives goes back through MainActivity, as Android sends it. */
    private void answer(Intent started, int resultCode, Intent data) {
        // receiveResult runs the activity's onActivityResult as the system would. The idle that
        // follows lets the page's reply through.
        shadowOf(page.activity).receiveResult(started, resultCode, data);
        H5Page.idle();
    }

    @Test
    public void takePhotoAnswersTheCameraScreensJpegAsBase64() throws Exception {
        // takePhoto must start TakePhotoActivity with REQUEST_CAMERA_FROM_WEBVIEW, the code its
        // result is routed by.
        H5Page.Call call = page.send("takePhoto", "{}");
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        Intent started = request.intent;
        assertEquals(TakePhotoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW, request.requestCode);

        // The camera screen is built from the very intent the page started, so it sees the same
        // extras.
        ActivityController<TakePhotoActivity> camera = Robolectric.buildActivity(TakePhotoActivity.class, started).setup();
        // One click must finish the screen with RESULT_OK and an imagePath extra pointing at a
        // file that exists.
        camera.get().findViewById(R.id.bt_take_photo).performClick();
        assertTrue(camera.get().isFinishing());
        Intent result = shadowOf(camera.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        File photo = new File(result.getStringExtra("imagePath"));
        assertTrue(photo.exists());
        // Robolectric's camera hands over an empty picture: the device's JPEG is put in its place.
        byte[] jpeg = jpeg();
        // The file is overwritten before the result goes back, so the reply must be read from the
        // file after this point.
        Files.write(photo.toPath(), jpeg);
        camera.destroy();

        answer(started, Activity.RESULT_OK, result);
        H5Page.Reply reply = page.reply(call);
        assertTrue(reply.success);
        // The reply data is the file's bytes in Base64, unchanged.
        assertArrayEquals(jpeg, Base64.getDecoder().decode(reply.data));
    }

    @Test
    public void albumPhotoComesBackAsAOneItemArray() throws Exception {
        H5Page.Call call = page.send("getPhotoFromAlbum", "{}");
        // getPhotoFromAlbum starts a pick for any image type.
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        assertEquals("image/*", started.getType());

        byte[] jpeg = jpeg();
        Uri picked = Uri.parse("content://media/external/images/media/41");
        // The content resolver serves the JPEG for the picked Uri, which is how the handler reads
        // the album photo.
        shadowOf(page.activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        answer(started, Activity.RESULT_OK, new Intent().setData(picked));
        // Even a single photo comes back wrapped in a JSON array.
        JSONArray photos = new JSONArray(page.reply(call).data);
        assertEquals(1, photos.length());
        assertArrayEquals(jpeg, Base64.getDecoder().decode(photos.getString(0)));
    }

    @Test
    public void fileInputOffersCameraOrAlbumAndCancelAnswersNothing() throws Exception {
        // Holds the last Uris the chooser callback received. The answered flag records that the
        // callback ran at all, because a null array alone cannot tell a null answer from no
        // answer.
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        boolean[] answered = {false};
        // The page opens its file input. A ChooseDialog with camera, album and cancel must appear.
        page.shadow().getWebChromeClient().onShowFileChooser(page.webView, uris -> {
            answered[0] = true;
            chosen.set(uris);
        }, null);
        H5Page.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseDialog && dialog.isShowing());
        // The album choice starts the same pick intent as getPhotoFromAlbum, and the picked
        // content Uri reaches the callback as it is.
        dialog.findViewById(R.id.tv_album).performClick();
        Intent started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        answer(started, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen.get());

        // The camera: the photo's file comes back as a file uri.
        page.shadow().getWebChromeClient().onShowFileChooser(page.webView, chosen::set, null);
        H5Page.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        started = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(TakePhotoActivity.class.getName(), started.getComponent().getClassName());
        // The answer carries only an imagePath extra. The callback must receive that path as a
        // file Uri.
        File photo = new File(page.activity.getCacheDir(), "photo_1.jpg");
        Files.write(photo.toPath(), jpeg());
        answer(started, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()));
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, chosen.get());

        // Cleared so the cancel round has to set it again itself.
        answered[0] = false;
        page.shadow().getWebChromeClient().onShowFileChooser(page.webView, uris -> {
            answered[0] = true;
            chosen.set(uris);
        }, null);
        H5Page.idle();
        // Cancel must still call the callback, with null in place of Uris.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        H5Page.idle();
        assertTrue(answered[0]);
        assertNull(chosen.get());
    }

    @Test
    public void fileInputWithTheCameraDeniedAnswersNothing() {
        // With the camera denied, answerPermissions delivers a denied result to the activity. The
        // chooser must then answer with null.
        shadowOf(page.activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        boolean[] answered = {false};
        // The flag becomes true only when the callback receives null.
        page.shadow().getWebChromeClient().onShowFileChooser(page.webView, uris -> answered[0] = uris == null, null);
        H5Page.answerPermissions(page.activity, PackageManager.PERMISSION_DENIED);
        assertTrue(answered[0]);
    }

    @Test
    public void activityResultsGoToTheHandlerThatAsked() throws Exception {
        // From here, results go straight into the SDK manager by request code, without starting
        // any screen.
        GaiaSDKManger sdk = GaiaSDKManger.getInstance();
        H5Page.Call photo = page.send("takePhoto", "{}");
        // A cancelled camera result answers fail.
        sdk.setActivityResult(GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW, Activity.RESULT_CANCELED, null);
        assertEquals("fail ", String.valueOf(page.reply(photo)));
        // An OK result whose imagePath names a file that was never written also answers fail.
        sdk.setActivityResult(GaiaSDKManger.REQUEST_CAMERA_FROM_WEBVIEW, Activity.RESULT_OK,
                new Intent().putExtra("imagePath", new File(page.activity.getCacheDir(), "none.jpg").getPath()));
        assertEquals("fail ", String.valueOf(page.reply(photo)));

        H5Page.Call album = page.send("getPhotoFromAlbum", "{}");
        // A cancelled album pick answers fail.
        sdk.setActivityResult(GaiaSDKManger.REQUEST_ALBUM_FROM_WEBVIEW, Activity.RESULT_CANCELED, null);
        assertEquals("fail ", String.valueOf(page.reply(album)));

        H5Page.Call scan = page.send("scanQRCode", "{}");
        // An OK scan with an empty text succeeds with empty data. A cancel afterwards fails.
        sdk.setActivityResult(GaiaSDKManger.REQUEST_TYPE_QR, Activity.RESULT_OK, new Intent().putExtra("scanresult", ""));
        assertEquals("success ", String.valueOf(page.reply(scan)));
        sdk.setActivityResult(GaiaSDKManger.REQUEST_TYPE_QR, Activity.RESULT_CANCELED, null);
        assertEquals("fail ", String.valueOf(page.reply(scan)));

        // A file-input result with no page waiting goes nowhere; a code of nobody's is ignored.
        String before = page.shadow().getLastLoadedUrl();
        sdk.setActivityResult(GaiaSDKManger.REQUEST_TYPE_CAMERA_2, Activity.RESULT_OK, new Intent());
        sdk.setActivityResult(GaiaSDKManger.REQUEST_TYPE_CAMERA_1, Activity.RESULT_OK, new Intent());
        sdk.setActivityResult(12345, Activity.RESULT_OK, new Intent());
        assertEquals(before, page.shadow().getLastLoadedUrl());
    }
}
