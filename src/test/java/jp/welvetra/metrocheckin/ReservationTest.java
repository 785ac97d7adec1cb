/*
 * Exercises the reservation lookup screen against the stub server: opening it from the menu in
 * each mode, what a found code leads to in each mode, the dialog for each kind of error, QR
 * scanning and the booking-site tutorial. lookUp builds the screen with the intent for a mode and
 * passes a typed code to TestSupport.lookUp, and the tests then read the screen that was started
 * through nextStarted. Each code chosen selects a different reservation state on the stub server.
 * Two parts point ServerSettings.SERVER_URL elsewhere, to a server that answers 500 and to an
 * unreachable port, to produce the server and network errors.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.dialogShows;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.welvetra.metrocheckin.activity.FindCodeTutorialActivity;
import jp.welvetra.metrocheckin.activity.GuestInfoActivity;
import jp.welvetra.metrocheckin.activity.GuestNumActivity;
import jp.welvetra.metrocheckin.activity.PasswordDisplayActivity;
import jp.welvetra.metrocheckin.activity.PreVideoCallActivity;
import jp.welvetra.metrocheckin.activity.ReservationActivity;
import jp.welvetra.metrocheckin.activity.SelectMenuActivity;
import jp.welvetra.metrocheckin.utils.SPUtils;
import jp.welvetra.metrocheckin.utils.ServerSettings;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    @Rule
    public TestSupport.ServerRule stub = new TestSupport.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The mode travels in the intent built by ReservationActivity.getIntent, so one helper serves
     * check-in, check-out and re-verification.
     */
    private ReservationActivity lookUp(int mode, String code) {
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class,
                ReservationActivity.getIntent(app, mode)).setup().get();
        TestSupport.lookUp(activity, code);
        return activity;
    }

    @Test
    public void menuOpensTheLookupInEachMode() {
        SelectMenuActivity menu = Robolectric.buildActivity(SelectMenuActivity.class).setup().get();
        int[] buttons = {R.id.bt_check_in, R.id.bt_check_out, R.id.bt_periodical_verification};
        // The loop index doubles as the expected mode, so the buttons must stay in the order
        // check-in 0, check-out 1 and periodic verification 2.
        for (int mode = 0; mode < buttons.length; mode++) {
            click(menu.findViewById(buttons[mode]));
            Intent next = nextStarted(menu);
            assertTrue(started(next, ReservationActivity.class));
            assertEquals(mode, next.getIntExtra("CURRENT_MODE", -1));
            // Advances the main looper by one second so that any delayed work from this click runs
            // before the next button is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void checkInStoresTheGuestListAndOpensTheGuestCount() throws Exception {
        // No guest list on the server, S3 holds the one of MD6006 only: the form shows its guest.
        assertTrue(started(nextStarted(lookUp(ReservationActivity.MODE_CHECK_IN, "MD6006")), GuestNumActivity.class));
        // Built without an intent, the form reads the guest list that the check-in lookup stored.
        GuestInfoActivity form = Robolectric.buildActivity(GuestInfoActivity.class).setup().get();
        assertEquals("Wei Zhang", ((EditText) form.findViewById(R.id.et_name)).getText().toString());

        // No list anywhere (S3 answers NoSuchKey): the flow goes on with none.
        Intent next = nextStarted(lookUp(ReservationActivity.MODE_CHECK_IN, "md1001"));
        assertTrue(started(next, GuestNumActivity.class));
        assertEquals(2, next.getIntExtra("number_of_guests", 0));
        // The default "none" tells a missing key from an empty value, so this shows the lookup
        // stored an empty string.
        assertEquals("", SPUtils.get(app, "guest_info", "none"));

        String guests = "[{\"name\":\"Hanako\"}]";
        // Stores a guest list on the stub server directly, so the next lookup of the same code
        // finds a server-side list.
        new OkHttpClient().newCall(new Request.Builder().url(stub.server.url() + "api/v1/reservations/MD1001/guest_info")
                .put(RequestBody.create(MediaType.parse("application/json"), "{\"guest_info_list\": " + guests + "}"))
                .build()).execute().close();
        assertTrue(started(nextStarted(lookUp(ReservationActivity.MODE_CHECK_IN, "MD1001")), GuestNumActivity.class));
        // The stored copy is compact JSON, and the entry gains an empty full_passport_photos
        // array.
        assertEquals("[{\"name\":\"Hanako\",\"full_passport_photos\":[]}]", SPUtils.get(app, "guest_info", ""));
    }

    @Test
    public void checkOutFindsTheCodeUnderCmAndShowsThePasscode() {
        // In check-out mode, a CM code opens the passcode screen with the key code 7730 and the
        // is_passcode flag set.
        Intent next = nextStarted(lookUp(ReservationActivity.MODE_CHECK_OUT, "CM2002"));
        assertTrue(started(next, PasswordDisplayActivity.class));
        assertEquals("7730", next.getStringExtra("keyCodePassword"));
        assertTrue(next.getBooleanExtra("is_passcode", false));
    }

    @Test
    public void enterPressedTwiceLooksUpOnce() {
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class,
                ReservationActivity.getIntent(app, ReservationActivity.MODE_CHECK_OUT)).setup().get();
        EditText field = activity.findViewById(R.id.et_reservation);
        field.setText("CM2002");
        // Two ENTER presses arrive before any result comes back, and settle then runs the
        // remaining work, so the null below shows that only one lookup went on to start a screen.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(started(nextStarted(activity), PasswordDisplayActivity.class));
        TestSupport.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reVerifyTellsTheHostAndOpensTheVideoStep() throws Exception {
        // In re-verification mode, the code leads straight to the video step with guest_verified
        // set.
        Intent next = nextStarted(lookUp(ReservationActivity.MODE_RE_VERIFY, "MD5005"));
        assertTrue(started(next, PreVideoCallActivity.class));
        assertTrue(next.getBooleanExtra("guest_verified", false));
        // The app joined the reservation's channel, so the host's answer reaches it.
        waitUntil(() -> hostAnswer("MD5005").contains("\"subscribers\": 1"));
    }

    private String hostAnswer(String code) {
        // Posts to the stub host endpoint for the code and returns its body, which reports how
        // many subscribers are on the reservation's channel.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(stub.server.url() + "host/" + code + "/camera_off").post(RequestBody.create(null, "")).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            // An IOException is rethrown as an unchecked AssertionError so the method can be
            // called inside the waitUntil lambda.
            throw new AssertionError(e);
        }
    }

    @Test
    public void unverifiedGuestIsSentToCheckIn() {
        // MD1001 is not yet verified, so checking out shows a dialog whose positive button sends
        // the guest to check-in via the guest count screen.
        ReservationActivity activity = lookUp(ReservationActivity.MODE_CHECK_OUT, "MD1001");
        dialogShows(app.getString(R.string.reservation_not_verified));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(started(nextStarted(activity), GuestNumActivity.class));
    }

    private void errorShown(String code, String... texts) {
        lookUp(ReservationActivity.MODE_CHECK_IN, code);
        dialogShows(texts);
    }

    @Test
    public void eachErrorShowsItsMessage() throws Exception {
        // An empty code is caught before any request is made and only raises a toast.
        lookUp(ReservationActivity.MODE_CHECK_IN, "");
        assertEquals(app.getString(R.string.reservation_input), ShadowToast.getTextOfLatestToast());
        errorShown("XX9999", app.getString(R.string.err_404_Reservation_not_found_err003));
        // The screen is kept so the next codes can be typed into it after each error dialog.
        ReservationActivity screen = lookUp(ReservationActivity.MODE_CHECK_IN, "MD3003");
        dialogShows(app.getString(R.string.err_order_cancelled));
        // After each error the next code typed is looked up.
        TestSupport.lookUp(screen, "MD4004");
        dialogShows(app.getString(R.string.keystation_key_not_assigned_err007));
        TestSupport.lookUp(screen, "MD5005");
        dialogShows(app.getString(R.string.key_out_err008));

        try (MockWebServer failing = new MockWebServer()) {
            // The single 500 answer makes the dialog show the unexpected-error text together with
            // the request path, query and status as detail.
            failing.enqueue(new MockResponse().setResponseCode(500));
            ServerSettings.SERVER_URL = failing.url("/").toString();
            errorShown("MD1001", app.getString(R.string.unexpected_error_err004),
                    "/api/v1/reservations/MD1001?application_id=MD\nResponse 500");
        }
        // Nothing is expected to listen on port 1 of the loopback address, so the connection fails
        // and the network-error message appears.
        ServerSettings.SERVER_URL = "http://127.0.0.1:1/";
        errorShown("MD1001", app.getString(R.string.network_error_err005));
    }

    /** An NV21 camera frame showing text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The QR code is rendered at the full preview size, with one module pixel for each frame
        // pixel.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter of the
        // resolution, so 640x480 needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // A chroma value of 128 means no colour; only the luma bytes written below carry the
        // image.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules get luma 0 and light ones 255, giving the decoder the most contrast
                // possible.
                frame[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    @Test
    public void scannedQrCodeFillsTheFieldAndConfirmsOnce() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers a front camera as id 0, so the QR decoder view has a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class,
                ReservationActivity.getIntent(app, ReservationActivity.MODE_CHECK_OUT)).setup().get();
        click(activity.findViewById(R.id.qrCodeBtn));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qrcodeViewLayout).getVisibility());

        // Reads the decoder view's private camera so that frames can be fed to its preview
        // callback at the preview size it set.
        Camera camera = ReflectionHelpers.getField(activity.findViewById(R.id.qrdecoderview), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Two frames with different codes arrive, but only the first confirms: the field keeps
        // CM2002, which goes on to the passcode screen.
        shadowOf(camera).invokePreviewCallback(qrFrame("CM2002", size.width, size.height));
        shadowOf(camera).invokePreviewCallback(qrFrame("MD1001", size.width, size.height));
        Intent next = nextStarted(activity);
        assertTrue(started(next, PasswordDisplayActivity.class));
        assertEquals("CM2002", ((EditText) activity.findViewById(R.id.et_reservation)).getText().toString());
    }

    @Test
    public void bookingSiteButtonOpensItsTutorial() {
        // Built without a mode intent, since the tutorial button does not depend on the mode.
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class).setup().get();
        click(activity.findViewById(R.id.button_airbnb));
        // The tutorial is built from the intent the button started, so the images it shows come
        // from what that intent carries.
        FindCodeTutorialActivity tutorial = Robolectric.buildActivity(FindCodeTutorialActivity.class,
                nextStarted(activity)).setup().get();
        // The shadow records the resource id each drawable was created from, which lets the test
        // check the logo and the tutorial image without comparing pixels.
        assertEquals(R.drawable.icon_airbnb,
                shadowOf(((ImageView) tutorial.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tutorial_airbnb,
                shadowOf(((ImageView) tutorial.findViewById(R.id.iv_tutorial)).getDrawable()).getCreatedFromResId());
    }
}
