/*
 * Drives the passport photo screen end to end under Robolectric, against the stub server that the
 * rule starts. setUp grants the camera permission, registers a front and a back camera, and stores
 * a reservation and a list of two guests. The SensorImage shadow gives every captured image one
 * plane holding a freshly encoded JPEG, and takePhoto posts a frame to the camera helper's private
 * ImageReader so a capture can complete. Every test clicks shoot and posts a frame, then checks
 * where the flow went: the next screen, the uploaded file and guest lists, a returned result, or
 * an error dialog. A preview surface has to be handed over before cameraReady can see a session.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import jp.welvetra.metrocheckin.activity.GuestInfoActivity;
import jp.welvetra.metrocheckin.activity.GuideActivity;
import jp.welvetra.metrocheckin.activity.PassportActivity;
import jp.welvetra.metrocheckin.activity.PreVideoCallActivity;
import jp.welvetra.metrocheckin.activity.ReservationActivity;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.ServerSettings;

/**
 * Registering SensorImage here applies it to every test in the class, so any image an ImageReader
 * hands out reads the JPEG plane below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PassportTest.SensorImage.class)
public class PassportTest {
    /**
     * The rule's stub server receives the uploads and guest lists, which the tests read back
     * through file, guestList and server.
     */
    @Rule
    public TestSupport.ServerRule stub = new TestSupport.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // With the permission already granted, passport() can open the camera at once; the
        // permission test takes it away again before building its activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers two cameras whose ids are their facing constants as strings; the camera-turn
        // test expects the helper to start on the front one and switch to the back one.
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(cameras).addCamera(String.valueOf(facing), characteristics);
        }
        // The reservation code is part of the upload path the first test reads,
        // uploads/MD1001/photo_1.
        SPUtils.put(app, "current_reservation", "{\"id\": 101, \"reservation_code\": \"MD1001\"}");
        SPUtils.put(app, "guest_num", 2);
        // Both guests start with an empty passport_photos array, so a test can see which guest's
        // entry gains the new photo id.
        SPUtils.put(app, "guest_info", "[{\"name\": \"Taro\", \"nationality\": \"Japan\", \"passport_photos\": []},"
                + " {\"name\": \"Amy\", \"nationality\": \"Canada\", \"passport_photos\": []}]");
    }

    /**
     * The camera's sensor. Robolectric's camera delivers no frame, and the images of its
     * ImageReader have no planes, so a capture's image gets its one plane here: a real JPEG.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class SensorImage extends ShadowImageReader.ShadowSurfaceImage {
        /**
         * A new 64x48 RGB frame is encoded on each call and wrapped at position 0, so each call
         * returns a whole JPEG however many times the planes are read.
         */
        @Implementation
        protected Image.Plane[] getPlanes() throws IOException {
            BufferedImage frame = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", jpeg);
            ByteBuffer buffer = ByteBuffer.wrap(jpeg.toByteArray());
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    // Stride values carry no meaning for a single compressed JPEG plane, so both
                    // strides return zero.
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }
    }

    /** The capture reaches the sensor, which posts its frame to the capture's ImageReader. */
    private static void takePhoto(Object helper) {
        // The field name must match the helper's private ImageReader field; if it changes, the
        // reflective read fails and every test that takes a photo fails with it.
        ImageReader reader = ReflectionHelpers.getField(helper, "imageReader");
        Canvas canvas = reader.getSurface().lockCanvas(null);
        // The red fill is never read back, since the image the reader delivers gets its plane from
        // SensorImage.
        canvas.drawColor(Color.RED);
        reader.getSurface().unlockCanvasAndPost(canvas);
    }

    private PassportActivity passport(Intent intent) {
        // setup() runs the activity through create, start, resume and visible before the preview
        // surface is supplied.
        PassportActivity activity = Robolectric.buildActivity(PassportActivity.class, intent).setup().get();
        showPreview(activity);
        return activity;
    }

    /** Robolectric's TextureView never gets a surface of its own, so the test hands it one. */
    private static void showPreview(PassportActivity activity) {
        TextureView preview = activity.findViewById(R.id.textureViewPhotoPreview);
        // Calls the listener that the activity registered on its TextureView, with a 480x270 size.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
    }

    private static Object cameraReady(PassportActivity activity) {
        // The returned helper is what takePhoto needs to reach the reader, and waiting for a
        // non-null session means the camera has been opened and configured.
        Object helper = ReflectionHelpers.getField(activity, "mCameraHelper");
        waitUntil(() -> ReflectionHelpers.getField(helper, "session") != null);
        return helper;
    }

    private Intent forGuest(int number) {
        // Guest 1 of the two stored guests goes on to the next guest, while guest 2 is the last
        // one and goes on to the video step.
        return new Intent(app, PassportActivity.class).putExtra("mCurrentNumberOfGuest", number);
    }

    @Test
    public void lastGuestsPhotoIsUploadedAddedAndLeadsToTheVideoStep() throws Exception {
        PassportActivity activity = passport(forGuest(2));
        Object helper = cameraReady(activity);
        click(activity.findViewById(R.id.bt_shoot));
        takePhoto(helper);

        assertTrue(started(nextStarted(activity), PreVideoCallActivity.class));
        // The stored upload path combines the reservation code from setUp with the photo id 1.
        byte[] uploaded = Files.readAllBytes(stub.file("uploads/MD1001/photo_1").toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored upload begins with JPEG data.
        assertTrue("a JPEG", uploaded[0] == (byte) 0xFF && uploaded[1] == (byte) 0xD8);
        // Only the second entry, the guest numbered 2, gains the id "1", and the list is stored
        // back as compact JSON without spaces.
        String stored = "[{\"name\":\"Taro\",\"nationality\":\"Japan\",\"passport_photos\":[]},"
                + "{\"name\":\"Amy\",\"nationality\":\"Canada\",\"passport_photos\":[\"1\"]}]";
        assertEquals(stored, SPUtils.get(app, "guest_info", ""));
        // The server's copy also adds a full_passport_photos entry, whose url is built from the
        // stub server's base address and the upload path.
        assertTrue(stub.guestList().endsWith("\"passport_photos\":[\"1\"],\"full_passport_photos\":[{\"id\":\"1\",\"url\":\""
                + stub.server.url() + "uploads/MD1001/photo_1\"}]}]"));
    }

    @Test
    public void cameraWaitsForItsPermissionAndWorksOnceGranted() {
        // The permission is denied before setup, so creating the activity has to ask for it rather
        // than open the camera.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<PassportActivity> controller = Robolectric.buildActivity(PassportActivity.class, forGuest(2)).setup();
        PassportActivity activity = controller.get();
        // The same request code, 111, is passed back in onRequestPermissionsResult below.
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clearing the queue means the nextStarted call at the end reads only what the photo step
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        // No camera to turn yet.
        click(activity.findViewById(R.id.bt_change));

        // The prompt pauses the screen; the guest grants the permission there.
        controller.pause();
        // Granting in the shadow as well keeps any later permission check in step with the result
        // delivered below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After resuming, the test supplies the preview surface and waits for a session, just as
        // passport() does for a freshly built screen.
        controller.resume();
        showPreview(activity);
        Object helper = cameraReady(activity);
        click(activity.findViewById(R.id.bt_shoot));
        takePhoto(helper);
        assertTrue(started(nextStarted(activity), PreVideoCallActivity.class));
    }

    @Test
    public void firstGuestGoesOnToTheNextGuestAndTheCameraTurns() {
        PassportActivity activity = passport(forGuest(1));
        Object helper = cameraReady(activity);
        // The helper opens the front camera first; one click on bt_change switches its facing to
        // the back camera.
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT, (int) ReflectionHelpers.getField(helper, "facing"));
        click(activity.findViewById(R.id.bt_change));
        assertEquals(CameraCharacteristics.LENS_FACING_BACK, (int) ReflectionHelpers.getField(helper, "facing"));
        // After the turn, the test hands over a surface and waits for a session again before it
        // shoots.
        showPreview(activity);
        helper = cameraReady(activity);

        click(activity.findViewById(R.id.bt_shoot));
        takePhoto(helper);
        // As the first of two guests, this one moves to GuideActivity with currentGuestNum 2 and a
        // target of the guest info screen, not to the video step.
        Intent next = nextStarted(activity);
        assertTrue(started(next, GuideActivity.class));
        assertEquals(2, next.getIntExtra("currentGuestNum", 0));
        assertEquals(GuideActivity.TO_ACTIVITY_GUEST_INFO, next.getIntExtra("toActivity", -1));
    }

    @Test
    public void returningGuestSeesThePhotoAndARetakeIsKept() throws Exception {
        // Replaces the stored list with a single guest, while the guest count of 2 from setUp
        // stays in place.
        SPUtils.put(app, "guest_info", "[" + GuestFlowTest.GUEST_1 + "]");
        PassportActivity first = passport(forGuest(1));
        click(first.findViewById(R.id.bt_shoot));
        takePhoto(cameraReady(first));
        // Takes the started intent off the queue so it does not mix with the screens the later
        // steps start.
        nextStarted(first);

        // Back again: the lookup brings the guest list with the uploaded photo's address.
        ReservationActivity lookup = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        // Looking up MD1001 again stores the server's guest list, which now holds the uploaded
        // photo, for the form to show.
        TestSupport.lookUp(lookup, "MD1001");
        nextStarted(lookup);
        GuestInfoActivity form = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        ImageView photo = form.findViewById(R.id.ivPassportPhoto);
        // The form loads the photo asynchronously, so the test waits for a drawable before it
        // checks the container's visibility.
        waitUntil(() -> photo.getDrawable() != null);
        assertEquals(View.VISIBLE, form.findViewById(R.id.rlImageContainer).getVisibility());

        click(form.findViewById(R.id.bt_retake));
        Intent retake = nextStarted(form);
        // The retake runs the camera screen with the very intent the form started.
        PassportActivity again = passport(retake);
        click(again.findViewById(R.id.bt_shoot));
        takePhoto(cameraReady(again));
        // A retake ends by finishing with a result instead of starting the next screen.
        waitUntil(again::isFinishing);
        // Android creates the manifest's providers as the app starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "jp.welvetra.metrocheckin.com.squareup.picasso");
        // Keeping the current drawable lets the wait below tell the retaken photo apart from the
        // one already shown.
        Drawable old = photo.getDrawable();
        // Hands the camera screen's result code and intent to the form, as the system does when
        // the retake screen returns.
        shadowOf(form).receiveResult(retake, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        waitUntil(() -> photo.getDrawable() != null && photo.getDrawable() != old);

        ((EditText) form.findViewById(R.id.et_address)).setText("2 High St, London");
        // After the address is filled in, confirming sends the guest list to the server.
        click(form.findViewById(R.id.bt_confirm));
        waitUntil(() -> stub.guestList().contains("2 High St"));
        // The asserted ids end with 1 from the first shot and 2 from the retake, so the retake is
        // added to the list rather than replacing the earlier photo.
        assertTrue(stub.guestList().contains("\"passport_photos\":[\"7\",\"1\",\"2\"]"));
    }

    @Test
    public void refusedUploadIsShownAndTheCameraReopens() throws Exception {
        // A separate server with a single queued 400 response refuses the upload, and
        // try-with-resources shuts it down at the end.
        try (MockWebServer refusing = new MockWebServer()) {
            refusing.enqueue(new MockResponse().setResponseCode(400));
            // SERVER_URL is a static field, so the app's requests in this test go to the refusing
            // server.
            ServerSettings.SERVER_URL = refusing.url("/").toString();
            PassportActivity activity = passport(forGuest(1));
            Object helper = cameraReady(activity);
            click(activity.findViewById(R.id.bt_shoot));
            takePhoto(helper);
            // The refused upload shows the invalid-file message, and the screen stays open so the
            // guest can shoot again.
            TestSupport.dialogShows(app.getString(R.string.uploaded_file_invalid_err015));
            assertFalse(activity.isFinishing());
        }
    }
}
