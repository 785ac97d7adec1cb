/*
 * Robolectric tests of the screens from the video step to the end of a check-in, each run against
 * a fresh stub server that the ServerRule points the app at. A reservation JSON is stored under
 * current_reservation before each test and rewritten wherever a test needs the other
 * skip_video_verify value; key data is stored the way the lookup stores it, for the success screen
 * to read. A flow is followed by building each screen from the intent that the previous screen
 * started. The host's answers are POSTs to the stub, which broadcasts them over ActionCable; a
 * test repeats the POST until the stub reports one subscriber, because an answer sent before the
 * app has subscribed reaches nobody.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.twilio.video.Room;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.welvetra.metrocheckin.activity.BaseNavigatorActivity;
import jp.welvetra.metrocheckin.activity.FailureActivity;
import jp.welvetra.metrocheckin.activity.InsActivity;
import jp.welvetra.metrocheckin.activity.LastActivity;
import jp.welvetra.metrocheckin.activity.MainActivity;
import jp.welvetra.metrocheckin.activity.PasswordDisplayActivity;
import jp.welvetra.metrocheckin.activity.PreVideoCallActivity;
import jp.welvetra.metrocheckin.activity.RetryActivity;
import jp.welvetra.metrocheckin.activity.SuccessActivity;
import jp.welvetra.metrocheckin.activity.VideoCallActivity;
import jp.welvetra.metrocheckin.activity.VideoRecorderActivity;
import jp.welvetra.metrocheckin.activity.WaitingHostActivity;
import jp.welvetra.metrocheckin.bean.KeyData;
import jp.welvetra.metrocheckin.bean.ReservationBean;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoAndFinishTest {
    /**
     * The %s fills skip_video_verify, so String.format(RESERVATION, true) ends in
     * "skip_video_verify": true}; owner_phone is the number the failure screen is expected to end
     * with.
     */
    private static final String RESERVATION = "{\"id\": 101, \"reservation_code\": \"MD1001\", \"owner_phone\": \"03-1234-5678\","
            + " \"skip_video_verify\": %s}";

    /**
     * A new stub server and folder for each test, so upload and mail counters start again from 1
     * and no guest list carries over.
     */
    @Rule
    public TestSupport.ServerRule stub = new TestSupport.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeTheReservation() {
        // Skipping the video call is the default here; the tests that need the phone path store
        // false before building a screen.
        SPUtils.put(app, "current_reservation", String.format(RESERVATION, true));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void preVideoStepFollowsTheSkipFlag() {
        // With skip_video_verify true, the button is expected to be labelled video_verification,
        // to open the recorder, and to pass guest_verified on.
        Intent verified = new Intent(app, PreVideoCallActivity.class).putExtra("guest_verified", true);
        PreVideoCallActivity video = Robolectric.buildActivity(PreVideoCallActivity.class, verified).setup().get();
        assertEquals(app.getString(R.string.video_verification), text(video, R.id.bt_phone));
        click(video.findViewById(R.id.bt_phone));
        Intent next = nextStarted(video);
        assertTrue(started(next, VideoRecorderActivity.class));
        assertTrue(next.getBooleanExtra("guest_verified", false));

        // The new value is read only by screens built after it is stored, so it is stored before
        // building this second screen.
        SPUtils.put(app, "current_reservation", String.format(RESERVATION, false));
        PreVideoCallActivity phone = Robolectric.buildActivity(PreVideoCallActivity.class).setup().get();
        assertEquals(app.getString(R.string.phone_title), text(phone, R.id.bt_phone));
        click(phone.findViewById(R.id.bt_phone));
        next = nextStarted(phone);
        assertTrue(started(next, VideoCallActivity.class));
        assertEquals(BaseNavigatorActivity.MODE_RETRY, next.getIntExtra(BaseNavigatorActivity.VIDEO_CALL_MODE, 0));
    }

    /**
     * Seven seconds of looper time are run so that the recording ends; nextStarted then keeps
     * running the looper until the upload's answer has started the next screen.
     */
    private Intent record(boolean guestVerified) {
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class,
                new Intent(app, VideoRecorderActivity.class).putExtra("guest_verified", guestVerified)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        return nextStarted(recorder);
    }

    @Test
    public void recordingOfAboutSixSecondsIsUploaded() throws IOException {
        assertTrue(started(record(false), SuccessActivity.class));
        // The stub files each upload as uploads/<code>/<field>_<id>, with ids counted across the
        // whole server from 1, so the first upload of a test is recording_1.
        String recording = new String(Files.readAllBytes(stub.file("uploads/MD1001/recording_1").toPath()),
                StandardCharsets.UTF_8);
        // The regex accepts 5900 to 5999 ms, which is how "about six seconds" is checked.
        assertTrue(recording, recording.matches("recording of 59\\d\\d ms\\n"));
        // The same recording with guest_verified true goes to the last screen and not to the
        // success screen.
        assertTrue(started(record(true), LastActivity.class));

        // A code that the stub's data is not expected to hold: the upload then gets a 404, which
        // should show the err016 dialog while the recorder stays open.
        SPUtils.put(app, "current_reservation", "{\"reservation_code\": \"ZZ0000\"}");
        VideoRecorderActivity unknown = Robolectric.buildActivity(VideoRecorderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        TestSupport.dialogShows(app.getString(R.string.reservation_not_found_err016));
        assertTrue(!unknown.isFinishing());
    }

    /**
     * Plays the host: the stub broadcasts the answer to MD1001's subscribers and returns
     * {"subscribers": n}, which callers check for n = 1.
     */
    private String host(String answer) {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(stub.server.url() + "host/MD1001/" + answer).post(RequestBody.create(null, "")).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The call screen, once its room is connected. */
    private VideoCallActivity connected(Intent intent) {
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        // The status text is the only sign of a connected room that the test can read, so the wait
        // is on it.
        waitUntil(() -> text(call, R.id.video_status_textview).equals(app.getString(R.string.video_call_connected)));
        return call;
    }

    /** The host answers during the call, which leads on through the waiting screen. */
    private Intent hostAnswers(String answer, Intent intent) {
        VideoCallActivity call = connected(intent);
        // The POST is repeated because the app's subscription may not be confirmed yet; an answer
        // sent to 0 subscribers is lost, not queued.
        waitUntil(() -> host(answer).contains("\"subscribers\": 1"));
        // The call screen's next start is the waiting screen; it is built from that intent, and
        // the screen it starts in turn is returned.
        return nextStarted(Robolectric.buildActivity(WaitingHostActivity.class, nextStarted(call)).setup().get());
    }

    @Test
    public void callWithTheHostLeadsOnByTheHostsAnswer() throws Exception {
        SPUtils.put(app, "current_reservation", String.format(RESERVATION, false));
        // Key data with status key_returned is stored first, so the success screen should show the
        // key code 4821.
        keyData("4821", "key_returned");
        PreVideoCallActivity phone = Robolectric.buildActivity(PreVideoCallActivity.class).setup().get();
        click(phone.findViewById(R.id.bt_phone));
        Intent success = hostAnswers("accept", nextStarted(phone));
        assertTrue(started(success, SuccessActivity.class));
        assertEquals("4821", text(Robolectric.buildActivity(SuccessActivity.class, success).setup().get(), R.id.tv_keycode));

        // With guest_verified true, an accept should lead to the last screen and a decline to the
        // retry screen, which keeps the flag.
        Intent verified = new Intent(app, VideoCallActivity.class).putExtra("guest_verified", true);
        assertTrue(started(hostAnswers("accept", verified), LastActivity.class));
        Intent retry = hostAnswers("decline", verified);
        assertTrue(started(retry, RetryActivity.class));
        assertTrue(retry.getBooleanExtra("guest_verified", false));

        // The retried call ends first (as when the host hangs up); the answer comes to the waiting screen.
        RetryActivity again = Robolectric.buildActivity(RetryActivity.class, retry).setup().get();
        click(again.findViewById(R.id.bt_phone));
        VideoCallActivity call = connected(nextStarted(again));
        ((Room) ReflectionHelpers.getField(call, "mRoom")).disconnect();
        // The controller is kept, not just the screen, so the waiting screen can be destroyed
        // later.
        ActivityController<WaitingHostActivity> waiting = Robolectric.buildActivity(WaitingHostActivity.class, nextStarted(call)).setup();
        waitUntil(() -> host("decline").contains("\"subscribers\": 1"));
        Intent failure = nextStarted(waiting.get());
        assertTrue(started(failure, FailureActivity.class));
        FailureActivity screen = Robolectric.buildActivity(FailureActivity.class, failure).setup().get();
        // The title is expected to end with the owner_phone from RESERVATION.
        assertTrue(text(screen, R.id.tv_title).endsWith("03-1234-5678"));
        click(screen.findViewById(R.id.bt_phone));
        assertTrue(started(nextStarted(screen), MainActivity.class));

        // That flow is over: the next one's answers reach none of its screens.
        waiting.pause().stop().destroy();
        // A new subscription for MD1001, made outside any screen, gives the next decline a
        // subscriber, so that the answer is sent and delivered after the flow's screens are gone.
        ActionCableHelper.getInstance().init("preparing_for_verification",
                new Gson().fromJson(String.format(RESERVATION, false), ReservationBean.class), new Gson(), null, null);
        waitUntil(() -> host("decline").contains("\"subscribers\": 1"));
        // Real time for the answer to arrive on the socket thread, then the looper is run to
        // deliver anything that it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure screen's earlier start was taken off the queue by getNextStartedActivity, so
        // any start found here came from the late answer.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void callIsNotCutByTheIdleTimer() {
        SPUtils.put(app, "current_reservation", String.format(RESERVATION, false));
        VideoCallActivity call = connected(new Intent(app, VideoCallActivity.class));
        // Four minutes of looper time with the room connected; the call screen is expected to
        // start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(call).getNextStartedActivity());
    }

    @Test
    public void waitingWithNoLinkToTheHostGoesToRetry() {
        // Built with no intent and no cable subscription, the waiting screen is expected to give
        // up and offer a retry.
        WaitingHostActivity activity = Robolectric.buildActivity(WaitingHostActivity.class).setup().get();
        assertTrue(started(nextStarted(activity), RetryActivity.class));
    }

    /** The key data as the lookup stores it. */
    private void keyData(String password, String status) {
        // The fields are set directly, as the lookup's parsed answer would hold them.
        KeyData keyData = new KeyData();
        keyData.password = password;
        keyData.status = status;
        SPUtils.putKeyData(app, keyData);
    }

    private SuccessActivity success(String password, String status) {
        keyData(password, status);
        return Robolectric.buildActivity(SuccessActivity.class).setup().get();
    }

    @Test
    public void successShowsTheKeyCodeThePasscodeOrTheFailure() {
        // key_returned: success title, the key code, an instructions button, and a confirm button
        // that leads to the last screen.
        SuccessActivity key = success("4821", "key_returned");
        assertEquals(app.getString(R.string.sucess_title), text(key, R.id.tv_title));
        assertEquals("4821", text(key, R.id.tv_keycode));
        click(key.findViewById(R.id.bt_ins));
        Intent ins = nextStarted(key);
        assertTrue(started(ins, InsActivity.class));
        click(key.findViewById(R.id.bt_confirm));
        assertTrue(started(nextStarted(key), LastActivity.class));

        // An empty status means a passcode: another title, the same code field, and no
        // instructions button.
        SuccessActivity passcode = success("7730", "");
        assertEquals(app.getString(R.string.success_passcode_title), text(passcode, R.id.tv_title));
        assertEquals("7730", text(passcode, R.id.tv_keycode));
        assertEquals(View.GONE, passcode.findViewById(R.id.bt_ins).getVisibility());

        // key_out: an error title, no confirm button, and a retry button that returns to the start
        // and finishes this screen.
        SuccessActivity failed = success("5150", "key_out");
        assertEquals(app.getString(R.string.key_out_err008), text(failed, R.id.tv_title));
        assertEquals(View.GONE, failed.findViewById(R.id.bt_confirm).getVisibility());
        click(failed.findViewById(R.id.bt_retry));
        assertTrue(started(nextStarted(failed), MainActivity.class));
        assertTrue(failed.isFinishing());

        // The instructions screen is built from the intent that the key screen started, and it
        // should show the ins_success image.
        InsActivity instructions = Robolectric.buildActivity(InsActivity.class, ins).setup().get();
        assertEquals(R.mipmap.ins_success,
                shadowOf(((ImageView) instructions.findViewById(R.id.ivInstruction)).getDrawable()).getCreatedFromResId());
        click(instructions.findViewById(R.id.bt_modoru));
        assertTrue(instructions.isFinishing());
    }

    @Test
    public void lastScreenCountsDownAndReturnsToTheStart() {
        LastActivity last = Robolectric.buildActivity(LastActivity.class).setup().get();
        // The countdown is seen at 5 and then at 1; five more seconds of looper time should then
        // reach the start screen.
        waitUntil(() -> text(last, R.id.tvTimerTitle).contains("5"));
        waitUntil(() -> text(last, R.id.tvTimerTitle).contains("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(started(shadowOf(last).getNextStartedActivity(), MainActivity.class));
    }

    @Test
    public void checkOutPasswordScreenLeadsToTheLastScreen() {
        // With EXTRA_IS_PASSCODE true, the code is shown under the passcode title, and the
        // key-return button leads to the last screen.
        PasswordDisplayActivity display = Robolectric.buildActivity(PasswordDisplayActivity.class,
                new Intent(app, PasswordDisplayActivity.class).putExtra("keyCodePassword", "7730")
                        .putExtra(PasswordDisplayActivity.EXTRA_IS_PASSCODE, true)).setup().get();
        assertEquals("7730", text(display, R.id.tvPassword));
        assertEquals(app.getString(R.string.passcode_display_title), text(display, R.id.tvTitle));
        click(display.findViewById(R.id.btnKeyReturn));
        assertTrue(started(nextStarted(display), LastActivity.class));
    }
}
