package com.brideria.mobile.IdReognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brideria.mobile.MainActivity;
import com.brideria.mobile.utils.Constants;
import com.lwansbrough.RCTCamera.RCTCameraModule;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.StaffAndCardServer;

/**
 * The card screens, started as the app's JS starts them: the camera app or gallery answers with a
 * real JPEG, the recognition stand-in answers, and JS reads the event.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScanTest {
    /** The card in every photo: 428 x 270 px at (100, 90) on a white table. */
    private static final int CARD_W = 428, CARD_H = 270;
    /**
     * One server serves the whole class. It is started in startServer and stopped in stopServer.
     */
    private static StaffAndCardServer server;
    /**
     * Collects each event sent to JS as a pair of name and data. JUnit makes a new instance for
     * every test, so each test starts with an empty queue.
     */
    private final BlockingQueue<Object[]> jsEvents = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started with port 0. The tests learn its address only through url().
        server = StaffAndCardServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * FileProvider keeps the folders it first read, for the process; Robolectric gives each test
     * new ones, so each test starts it afresh (and leaves none behind).
     */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // Reaches a private static field by reflection. If the field is missing, getDeclaredField
        // throws and every test fails in setup.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void startApp() {
        // MainActivity is set up before the React camera module's context singleton is read on the
        // next line.
        Robolectric.buildActivity(MainActivity.class).setup();
        RCTCameraModule.getReactContextSingleton().addJSEventListener((id, name, data) -> jsEvents.add(new Object[]{name, data}));
        // Checks the default address before replacing it, so a change to the default shows up
        // here.
        assertEquals("http://127.0.0.1:8090/", Constants.cloudAddress);
        // Recognition requests from the card screens now go to the test server.
        Constants.cloudAddress = server.url();
        // As on a device: a file:// Uri leaving the app throws (targetSdk 24 and up), and the
        // public folders lie in external storage.
        StrictMode.enableDeathOnFileUriExposure();
        // The external storage root becomes the parent of the public DCIM folder, so DCIM, where
        // the camera photo is written, lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
    }

    /**
     * The device's media store, as far as the gallery's answer needs it: the picked image's file;
     * with none picked, a gallery app's answer that has no file path column.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself. It is set before
         * setupContentProvider and read on every query. Null selects the answer with no file path.
         */
        static String picked;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // With a picked file, the single column is DATA, holding the file's path. Without one,
            // only DISPLAY_NAME is present, so a reader looking for DATA finds no such column.
            MatrixCursor cursor = new MatrixCursor(new String[]{picked != null ? MediaStore.Images.Media.DATA
                    : MediaStore.Images.Media.DISPLAY_NAME});
            // Each query answers with exactly one row.
            cursor.addRow(new Object[]{picked != null ? picked : "IMG_7.jpg"});
            return cursor;
        }

        /**
         * onCreate returns true, so the provider counts as loaded. The write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A photo of a card on a white table. The dark block is an ID front's portrait (right), an ID
     * back's emblem (left) or a bank card's number; "none" is the table alone.
     */
    private static void photo(File file, String card) throws IOException {
        // The card spans x 100 to 528 and y 90 to 360, fully inside the 640 x 480 photo.
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 480);
        // For "none" only the white table is drawn.
        if (!card.equals("none")) {
            g.setColor(new Color(120, 170, 220));
            g.fillRect(100, 90, CARD_W, CARD_H);
            g.setColor(Color.DARK_GRAY);
            if (card.equals("front")) {
                // The front's block spans x 400 to 500, in the right part of the card.
                g.fillRect(400, 130, 100, 130);
            } else if (card.equals("back")) {
                // The back's block spans x 130 to 210, in the left part.
                g.fillRect(130, 120, 80, 80);
            } else {
                // Any other name, such as "bank", draws a band 360 wide across the lower part of
                // the card, y 250 to 290.
                g.fillRect(130, 250, 360, 40);
            }
        }
        // The folder may not exist yet, whether DCIM or the cache's gallery folder.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", file);
    }

    /** Starts the screen, has the camera app or gallery answer with the photo, returns the event JS gets. */
    private Object[] scan(Class<? extends Activity> screen, String card, String... extras) throws Exception {
        // Extras come in name and value pairs. An odd count would throw when extras[i + 1] is
        // read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start and resume. By then the screen must have started its request
        // for a result.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        if (screen == ImagePickerActivity.class) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            // The camera app may write the app's content Uri: the file under the provider's
            // gaia_dcim root, the DCIM folder.
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            // The camera app writes through the Uri, so the request must grant write permission.
            assertTrue((asked.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
            // Drops the provider's "/gaia_dcim/" prefix and writes the photo at the rest of the
            // path under DCIM. A path "/gaia_dcim/a.jpg", for example, becomes DCIM/a.jpg.
            photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    output.getPath().substring("/gaia_dcim/".length())), card);
            // The camera app answers with an empty intent. The screen must find the photo at the
            // Uri it gave out.
            shadow.receiveResult(asked, Activity.RESULT_OK, new Intent());
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            File picked = new File(activity.getCacheDir(), "gallery/IMG_7.jpg");
            photo(picked, card);
            // The gallery's query will hand back this file's path.
            Gallery.picked = picked.getPath();
            // Registered under the media store's authority, so the media Uri answered below
            // resolves to Gallery.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            shadow.receiveResult(asked, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        }
        // Either screen must finish once it has its picture.
        assertTrue(activity.isFinishing());
        // Waits up to 20 s, because the event can arrive after receiveResult has returned.
        Object[] event = jsEvents.poll(20, TimeUnit.SECONDS);
        assertNotNull("no event reached JS", event);
        return event;
    }

    private static BufferedImage saved(String fileUrl) throws IOException {
        // Accepts only file URLs, then strips the scheme to get the path. ImageIO.read gives null
        // for an unreadable file, so the assertNotNull checks on its result show the file is an
        // image.
        assertTrue(fileUrl, fileUrl.startsWith("file://"));
        return ImageIO.read(new File(fileUrl.substring("file://".length())));
    }

    @Test
    public void cameraPhotoOfIdFrontIsRecognisedAndItsCropSaved() throws Exception {
        // These extras make the camera screen report under EntrySub_Cancel_Camera.
        Object[] event = scan(ImagePickerActivity.class, "front", "idCard", "1");
        assertEquals("EntrySub_Cancel_Camera", event[0]);
        JSONObject reply = JSON.parseObject((String) event[1]);
        assertEquals("ok", reply.getString("error_msg"));
        assertEquals("第二代身份证", reply.getString("type"));
        BufferedImage crop = saved(reply.getString("IDcardfront"));
        // The crop must be within 4 pixels of the drawn card's 428 x 270.
        assertEquals(CARD_W, crop.getWidth(), 4);
        assertEquals(CARD_H, crop.getHeight(), 4);
    }

    @Test
    public void galleryPhotoGoesOutUnderTheSideTheServerSaw() throws Exception {
        // The gallery screen reports under EntrySub_Scan_Camera, with the front's URL under
        // IDcardfront.
        Object[] event = scan(PhotoAlbum.class, "front", "IDcardfront", "IDcardfront");
        assertEquals("EntrySub_Scan_Camera", event[0]);
        JSONObject reply = JSON.parseObject((String) event[1]);
        assertEquals("第二代身份证", reply.getString("type"));
        assertNotNull(saved(reply.getString("IDcardfront")));

        // Asked for the front, given the back: it goes out as the back.
        reply = JSON.parseObject((String) scan(PhotoAlbum.class, "back", "IDcardfront", "IDcardfront")[1]);
        // The key follows the side the server recognised, not the side that was asked for.
        assertEquals("第二代身份证背面", reply.getString("type"));
        assertNotNull(saved(reply.getString("IDcardback")));
        assertFalse(reply.containsKey("IDcardfront"));

        // Asking for the back through IDcardBack stores it under IDcardback.
        reply = JSON.parseObject((String) scan(PhotoAlbum.class, "back", "IDcardBack", "IDcardBack")[1]);
        assertNotNull(saved(reply.getString("IDcardback")));
    }

    @Test
    public void bankCardSavesTheNumberBandUnderBothBankKeys() throws Exception {
        // Both bank extras are given. The same saved file must come back under Bankurl and
        // secondBankurl.
        Object[] event = scan(PhotoAlbum.class, "bank", "Bankurl", "Bankurl", "secondbank", "secondbank");
        assertEquals("EntrySub_Scan_Camera", event[0]);
        JSONObject reply = JSON.parseObject((String) event[1]);
        assertEquals("银行卡", reply.getString("type"));
        assertEquals(reply.getString("Bankurl"), reply.getString("secondBankurl"));
        BufferedImage band = saved(reply.getString("Bankurl"));
        assertEquals(CARD_W, band.getWidth(), 4);
        // The band is the card's width and a fifth of its height, 270 / 5 = 54 pixels, within 4.
        assertEquals(CARD_H / 5, band.getHeight(), 4);
    }

    @Test
    public void photoWithoutACardIsReportedWithTheServersError() throws Exception {
        // With no card, the server's error text is passed through unchanged and no file key is
        // set.
        Object[] event = scan(ImagePickerActivity.class, "none", "idCard", "1");
        assertEquals("EntrySub_Cancel_Camera", event[0]);
        JSONObject reply = JSON.parseObject((String) event[1]);
        assertEquals("no card found", reply.getString("error_msg"));
        assertFalse(reply.containsKey("IDcardfront") || reply.containsKey("IDcardback") || reply.containsKey("Bankurl"));
    }

    @Test
    public void failedRecognitionSendsTheServersErrorWithNoFile() throws Exception {
        // The same empty photo is tried for each side and for the bank card. None of them may set
        // its file key.
        JSONObject reply = JSON.parseObject((String) scan(PhotoAlbum.class, "none", "IDcardfront", "IDcardfront")[1]);
        assertEquals("no card found", reply.getString("error_msg"));
        assertFalse(reply.containsKey("IDcardback"));
        reply = JSON.parseObject((String) scan(PhotoAlbum.class, "none", "IDcardBack", "IDcardBack")[1]);
        assertFalse(reply.containsKey("IDcardfront"));
        reply = JSON.parseObject((String) scan(PhotoAlbum.class, "none", "Bankurl", "Bankurl")[1]);
        assertFalse(reply.containsKey("Bankurl"));

        // The isEnclosure extra with value filecamera moves the camera screen's event to
        // EntrySub_Scan_Camera.
        Object[] event = scan(ImagePickerActivity.class, "none", "idCard", "1", "isEnclosure", "filecamera");
        assertEquals("EntrySub_Scan_Camera", event[0]);
        assertEquals("no card found", JSON.parseObject((String) event[1]).getString("error_msg"));
    }

    @Test
    public void galleryAnswerWithoutAFilePathClosesAsACancelledPick() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbum.class).putExtra("IDcardfront", "IDcardfront");
        Activity activity = Robolectric.buildActivity(PhotoAlbum.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent asked = shadow.getNextStartedActivityForResult().intent;
        // With no path set, the gallery's answer has no DATA column.
        Gallery.picked = null;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadow.receiveResult(asked, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // The screen still finishes. No event may reach JS within 1 s.
        assertTrue(activity.isFinishing());
        assertNull(jsEvents.poll(1, TimeUnit.SECONDS));
    }
}
