/*
 * Tests of log recording and of the jobs that mail logs. Log lines go through LogRecorder into one
 * file per log day in FileLoggingTree's directory, newest line first, and are also written to a
 * CloudWatch stream file. MailAttachmentBean.analyze turns a day's lines into figures per
 * reservation. Staff codes typed into the unlock dialog, the daily alarm and the job service send
 * files through the ServerRule, which keeps each accepted mail in a numbered folder under "mails"
 * holding mail.json and the attachments. A sent file is renamed with ".uploaded" added to its
 * name.
 */
package jp.welvetra.metrocheckin;

import static jp.welvetra.metrocheckin.TestSupport.click;
import static jp.welvetra.metrocheckin.TestSupport.dialogShows;
import static jp.welvetra.metrocheckin.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.welvetra.metrocheckin.activity.MainActivity;
import jp.welvetra.metrocheckin.activity.main.CheatCodeHelper;
import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.receiver.DailyAlarmReceiver;
import jp.welvetra.metrocheckin.service.MyJobService;
import jp.welvetra.metrocheckin.utils.ServerSettings;
import jp.welvetra.metrocheckin.utils.UuidHelper;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;
import jp.welvetra.metrocheckin.utils.log.LogRecorder;

@RunWith(RobolectricTestRunner.class)
public class LogJobsTest {
    /** A session as the app writes it: newest line first. */
    private static final String SESSION = "10:05:00(2):  session finished\n"
            + "10:04:00(2):  checkin finished\n"
            + "10:03:00(6):  No key is assigned\n"
            + "10:02:00(2):  enter [check in] view\n"
            + "10:01:00(2):  reservation code [MD1001] inputted\n"
            + "10:00:00(2):  set ja local";

    @Rule
    public TestSupport.ServerRule stub = new TestSupport.ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh folder per test, used as the CloudWatch log directory through a system property.
     */
    @Rule
    public TemporaryFolder cloudWatch = new TemporaryFolder();
    private File mails;

    @Before
    public void mailFolder() {
        // Each accepted mail lands in its own numbered folder here, starting at "1".
        mails = stub.file("mails");
    }

    /**
     * Writes a log file straight into the log directory, replacing any file of that name.
     */
    private File logFile(String name, String content) throws IOException {
        File file = new File(FileLoggingTree.getLogDir(app), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Opens the unlock dialog on a fresh MainActivity, types the staff code, presses OK and runs
     * the click work posted to the main looper.
     */
    private void staffCode(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new CheatCodeHelper(main).openUnlockDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        KioskTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(code);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logLinesReachTodaysFileNewestFirstAndCloudWatch() throws Exception {
        // Set before logging, so the stream file is written under the temporary folder.
        System.setProperty("cloudwatch.logs.dir", cloudWatch.getRoot().getPath());
        LogRecorder.v("first %s", "line");
        LogRecorder.e("second line");
        String[] lines = FileLoggingTree.readTodayLogFromFile(app).split("\n");
        // Newest first, so the error logged last is at index 0. Levels are Android's Log
        // constants, which makes VERBOSE "(2)" and ERROR "(6)".
        assertTrue(lines[0].matches(FileLoggingTree.LOG_ERROR_LINE_REGEX) && lines[0].endsWith("second line"));
        assertTrue(lines[1].endsWith("(2):  first line"));

        // One stream file per kiosk, named with the UUID that UuidHelper keeps on external
        // storage.
        File stream = new File(cloudWatch.getRoot(), "metrocheckin/" + UuidHelper.getUUID() + ".log");
        // The stream uses a different line format ("(6) " with no colon). It is written
        // asynchronously, so the test polls.
        waitUntil(() -> stream.exists() && new String(readQuietly(stream)).contains("(6) second line"));
    }

    /**
     * Returns an empty array when the file cannot be read, so the poll simply tries again instead
     * of failing.
     */
    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    @Test
    public void todaysFileKeepsTheNewest5000Lines() throws Exception {
        StringBuilder old = new StringBuilder();
        // The file holds "old 0" to "old 4999", with "old 0" on top as the newest line.
        for (int i = 0; i < 5000; i++) {
            old.append("09:00:00(2):  old ").append(i).append('\n');
        }
        logFile(FileLoggingTree.getTodayFileName(), old.toString().trim());
        LogRecorder.v("newest");
        String[] lines = FileLoggingTree.readTodayLogFromFile(app).split("\n");
        assertEquals(5000, lines.length);
        assertTrue(lines[0].endsWith("newest"));
        // Adding "newest" on top makes 5001 lines. The bottom line "old 4999" is dropped, so the
        // last kept line is "old 4998".
        assertTrue(lines[4999].endsWith("old 4998"));
    }

    @Test
    public void aLogDayStartsAt0900() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (int localMinutes : new int[]{8 * 60 + 30, 9 * 60 + 30}) {
                // A zone in which the local time of day is now localMinutes.
                long now = System.currentTimeMillis();
                // Shifts the default zone so that the local time of day is localMinutes. Example:
                // at 12:00 UTC (minute 720), 08:30 local (510) gives an offset of -210 minutes.
                int offsetMinutes = localMinutes - (int) (now / 60_000 % 1440);
                TimeZone.setDefault(new SimpleTimeZone(offsetMinutes * 60_000, "test"));
                LocalDate local = Instant.ofEpochMilli(now).atOffset(ZoneOffset.ofTotalSeconds(offsetMinutes * 60)).toLocalDate();
                // Before 09:00 the log day is still the previous date: at 08:30 the file is
                // yesterday's date, and at 09:30 it is today's.
                LocalDate logDay = localMinutes < 9 * 60 ? local.minusDays(1) : local;
                assertEquals(logDay.toString(), FileLoggingTree.getTodayFileName());
                assertEquals(logDay.minusDays(1).toString(), FileLoggingTree.getYesterdayFileName());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void analyzeCountsEachReservationSession() {
        MailAttachmentBean log = new MailAttachmentBean(
                "11:01:00(6):  The server failed\n"
                        + "11:00:00(2):  reservation code [CM2002] inputted\n"
                        + "10:30:00(6):  The server failed\n"
                        + "10:20:00(2):  reservation code [MD5005] inputted\n"
                        + SESSION, "2026-12-01", "2026-12-01.txt");
        // The log is newest first. Each "reservation code [X] inputted" line opens a session that
        // runs until the next code line or the top of the log.
        log.analyze();
        assertEquals(3, log.dataInfoList.size());
        MailAttachmentBean.ReservationInfoData first = log.dataInfoList.get(0);
        assertEquals("MD1001", first.reservationCode);
        // The expected 4 operations match the four lines after MD1001's code line. The one "(6)"
        // line is the error, and "checkin finished" is the one success.
        assertArrayEquals(new int[]{4, 1, 1}, new int[]{first.totalOperations, first.errorNum, first.successNum});
        // A new code closes the session before it.
        MailAttachmentBean.ReservationInfoData second = log.dataInfoList.get(1);
        assertEquals("MD5005", second.reservationCode);
        assertArrayEquals(new int[]{1, 1, 0}, new int[]{second.totalOperations, second.errorNum, second.successNum});
        // The last, still open at the top of the log, counts too.
        MailAttachmentBean.ReservationInfoData open = log.dataInfoList.get(2);
        assertEquals("CM2002", open.reservationCode);
        assertArrayEquals(new int[]{1, 1, 0}, new int[]{open.totalOperations, open.errorNum, open.successNum});
    }

    @Test
    public void showlogShowsTodaysFile() throws Exception {
        logFile(FileLoggingTree.getTodayFileName(), SESSION);
        staffCode("showlog");
        // The dialog shows today's file name together with a line from its content.
        dialogShows(FileLoggingTree.getTodayFileName(), "reservation code [MD1001] inputted");
    }

    @Test
    public void sendlogMailsTodaysLogWithItsFigures() throws Exception {
        logFile(FileLoggingTree.getTodayFileName(), SESSION);
        staffCode("sendlog");
        // The first accepted mail keeps its body in "1/mail.json", which must hold the
        // per-reservation figures from analyze.
        File mail = new File(mails, "1/mail.json");
        waitUntil(mail::exists);
        assertTrue(read(mail).contains("MD1001: 4 operations, 1 errors, 1 check-ins"));
        String attachment = read(new File(mails, "1/" + FileLoggingTree.getTodayFileName() + ".txt"));
        // The attachment must begin with the whole of today's file as it reads now.
        assertTrue(attachment.startsWith(read(FileLoggingTree.getTodayFile(app))));
        waitUntil(() -> app.getString(R.string.log_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendalllogsMarksEveryFileOnlyOnceTheMailIsAccepted() throws Exception {
        File old = logFile("2026-12-01", SESSION);
        File today = logFile(FileLoggingTree.getTodayFileName(), SESSION);

        ServerSettings.MAIL_API_KEY = "";
        staffCode("sendalllogs");
        // With the first key setting, the test expects the not-sent toast, and both files keep
        // their names.
        waitUntil(() -> app.getString(R.string.log_not_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(old.exists() && today.exists());

        ServerSettings.MAIL_API_KEY = "kiosk-mail-key";
        staffCode("sendalllogs");
        // Once the mail is accepted, every sent file is renamed with ".uploaded" added to its
        // name, and both appear as attachments of mail 1.
        waitUntil(() -> !old.exists() && !today.exists());
        assertTrue(new File(old.getPath() + ".uploaded").exists());
        assertTrue(new File(mails, "1/2026-12-01.txt").exists());
        assertTrue(new File(mails, "1/" + today.getName() + ".txt").exists());
    }

    @Test
    public void dailyAlarmMailsTheDayThatEnded() throws Exception {
        File yesterday = logFile(FileLoggingTree.getYesterdayFileName(), SESSION);
        // The daily alarm mails only yesterday's log day and then renames that file, so it no
        // longer exists under its own name.
        app.sendBroadcast(new Intent(app, DailyAlarmReceiver.class));
        waitUntil(() -> !yesterday.exists());
        assertEquals(Collections.singletonList(yesterday.getName() + ".txt"), attachmentsOfMail(1));
    }

    @Test
    public void dailyJobMailsTheFinishedDaysNotYetUploaded() throws Exception {
        logFile("2026-12-01", SESSION);
        logFile("2026-12-02.uploaded", SESSION);
        File today = logFile(FileLoggingTree.getTodayFileName(), SESSION);
        MyJobService service = Robolectric.buildService(MyJobService.class).create().get();
        // The job returns true because the mail is sent after onStartJob returns, and it reports
        // the finish later.
        assertTrue(service.onStartJob(null));
        waitUntil(() -> shadowOf(service).getIsJobFinished());
        // Only 2026-12-01 is sent: a file already ending in ".uploaded" is skipped, and today's
        // file is still being written.
        assertEquals(Collections.singletonList("2026-12-01.txt"), attachmentsOfMail(1));
        assertTrue(today.exists());
        // A second start returns false, which the JobService contract reads as no work still
        // running.
        assertFalse(service.onStartJob(null));
    }

    /**
     * Names of the attachments of one numbered mail, leaving out mail.json. The order of listFiles
     * is not fixed, which is why the tests compare lists of a single name.
     */
    private List<String> attachmentsOfMail(int number) {
        List<String> names = new java.util.ArrayList<>();
        for (File file : new File(mails, String.valueOf(number)).listFiles()) {
            if (!file.getName().equals("mail.json")) {
                names.add(file.getName());
            }
        }
        return names;
    }
}
