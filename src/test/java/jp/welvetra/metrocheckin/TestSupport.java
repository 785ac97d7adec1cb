package jp.welvetra.metrocheckin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import jp.welvetra.metrocheckin.activity.ReservationActivity;
import jp.welvetra.metrocheckin.helper.ActionCableHelper;
import jp.welvetra.metrocheckin.utils.ServerSettings;
import stubs.server.StubServer;

/** What the app's tests share: stubs/server on its example data, and waiting for the app. */
public final class TestSupport {

    /** stubs/server on its example data for one test, files in a fresh folder, the app pointed at it. */
    public static class ServerRule extends ExternalResource {
        public final TemporaryFolder folder = new TemporaryFolder();
        public StubServer server;

        @Override
        protected void before() throws Throwable {
            folder.create();
            server = StubServer.start(new File("stubs/server/example-data.json"), 0, folder.getRoot());
            ServerSettings.SERVER_URL = server.url();
            ServerSettings.ACTION_CABLE_URL = server.cableUrl();
            // By IP: given a host name, S3's client asks for the host bucket.localhost.
            ServerSettings.S3_URL = server.url().replace("localhost", "127.0.0.1");
            ServerSettings.MAIL_API_URL = server.url() + "mail/send";
        }

        @Override
        protected void after() {
            ActionCableHelper.getInstance().disconnect();
            try {
                server.close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            folder.delete();
        }

        /** The guest list that stubs/server holds for MD1001, the tests' reservation. */
        public String guestList() {
            try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.url() + "api/v1/reservations/MD1001/guest_info").build()).execute()) {
                return response.body().string();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        public File file(String path) {
            return new File(folder.getRoot(), path);
        }
    }

    /**
     * Runs the main looper, where the app's network answers arrive, until the condition holds. The
     * clock moves on as it waits, for the delayed messages of background loopers (Picasso's).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, long enough for an answer that is not to come. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1_000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Clicks and runs the main looper: Butter Knife's click debouncing is one flag for the whole
     * app, set again only from there, so a click left pending would swallow the next test's.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the code on the lookup screen and confirms it, as a guest does. */
    public static void lookUp(ReservationActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_reservation)).setText(code);
        click(activity.findViewById(R.id.bt_confirm));
    }

    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static boolean started(Intent intent, Class<? extends Activity> activity) {
        return intent.getComponent().getClassName().equals(activity.getName());
    }

    /** Waits until the dialog shown last holds all of these texts. */
    public static void dialogShows(String... texts) {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            String shown = text(dialog.getWindow().getDecorView());
            for (String text : texts) {
                if (!shown.contains(text)) {
                    return false;
                }
            }
            return true;
        });
    }

    public static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
