package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.dialogText;
import static jp.welvetra.metrocheckin.TestSupport.nextStarted;
import static jp.welvetra.metrocheckin.TestSupport.started;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.welvetra.metrocheckin.activity.GuestNumActivity;
import jp.welvetra.metrocheckin.activity.PasswordDisplayActivity;
import jp.welvetra.metrocheckin.activity.ReservationActivity;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.SPUtils;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer(folder.getRoot());
    }

    @After
    public void stopServer() throws Exception {
        ActionCableHelper.getInstance().disconnect();
        server.close();
    }

    private ReservationActivity lookUp(int mode, String code) {
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class,
                ReservationActivity.getIntent(app, mode)).setup().get();
        ((EditText) activity.findViewById(R.id.et_reservation)).setText(code);
        activity.findViewById(R.id.bt_confirm).performClick();
        return activity;
    }

    @Test
    public void checkInOpensTheGuestCount() {
        long start = System.currentTimeMillis();
        Intent next = nextStarted(lookUp(ReservationActivity.MODE_CHECK_IN, "md1001"));
        System.out.println("took " + (System.currentTimeMillis() - start));
        assertTrue(started(next, GuestNumActivity.class));
        assertEquals(2, next.getIntExtra("number_of_guests", 0));
    }

    @Test
    public void checkOutFindsTheCodeUnderCmAndShowsThePasscode() {
        Intent next = nextStarted(lookUp(ReservationActivity.MODE_CHECK_OUT, "CM2002"));
        assertTrue(started(next, PasswordDisplayActivity.class));
        assertEquals("7730", next.getStringExtra("keyCodePassword"));
        assertTrue(next.getBooleanExtra("is_passcode", false));
    }

    @Test
    public void errorsAreShown() {
        lookUp(ReservationActivity.MODE_CHECK_IN, "");
        assertEquals(app.getString(R.string.reservation_input), ShadowToast.getTextOfLatestToast());
        lookUp(ReservationActivity.MODE_CHECK_IN, "XX9999");
        assertTrue(dialogText().contains(app.getString(R.string.err_404_Reservation_not_found_err003)));
    }
}
