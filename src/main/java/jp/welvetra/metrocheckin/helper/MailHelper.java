/*
 * Builds one mail out of log files and posts it to the mail API. readLogs loads the files that
 * exist, in sorted order, as MailAttachmentBean objects. sendLogs turns them into JSON with mail()
 * and posts it on an io thread. The Completable fails when the API answers with a non-success
 * code. Both callers mark the files uploaded only after it completes, so a failed send leaves them
 * for a later run.
 */
package jp.welvetra.metrocheckin.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import jp.welvetra.metrocheckin.bean.MailAttachmentBean;
import jp.welvetra.metrocheckin.utils.Constants;
import jp.welvetra.metrocheckin.utils.ServerSettings;
import jp.welvetra.metrocheckin.utils.UuidHelper;
import jp.welvetra.metrocheckin.utils.log.FileLoggingTree;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Mails log files to the staff through the mail API: each file as an attachment, and in the body
 * the per-reservation figures that MailAttachmentBean.analyze finds in it.
 */
public class MailHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The given log files that exist, oldest first. */
    public static List<MailAttachmentBean> readLogs(Context context, File... files) {
        // File.compareTo compares path names lexicographically, and that is what gives the
        // oldest-first order. It also reorders the caller's array in place.
        Arrays.sort(files);
        List<MailAttachmentBean> logs = new ArrayList<>();
        for (File file : files) {
            // Missing files are skipped without notice, so the list may be empty. Both callers
            // check for that and send nothing.
            if (file.exists()) {
                logs.add(new MailAttachmentBean(FileLoggingTree.readFile(context, file), file.getName(), file.getName() + ".txt"));
            }
        }
        return logs;
    }

    /** Completes once the mail API has accepted the mail; runs on the io scheduler. */
    public static Completable sendLogs(List<MailAttachmentBean> logs) {
        // Nothing runs until subscription. mail() and analyze() run inside the action, so they
        // also run on the io thread. Any IOException they throw becomes the Completable's error.
        return Completable.fromAction(() -> {
            Request request = new Request.Builder()
                    .url(ServerSettings.MAIL_API_URL)
                    .header(Constants.AUTHORIZATION_LABEL, "Bearer " + ServerSettings.MAIL_API_KEY)
                    .post(RequestBody.create(JSON, mail(logs).toString()))
                    .build();
            // try-with-resources closes the response body. A non-2xx code is turned into an
            // IOException, so the subscriber's error branch runs and the files stay unmarked.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("mail API answered " + response.code());
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The body has one line per log date, followed by an indented line per reservation, e.g. "
     * ABC123: 5 operations, 1 errors, 3 check-ins".
     */
    private static JsonObject mail(List<MailAttachmentBean> logs) throws IOException {
        StringBuilder body = new StringBuilder();
        JsonArray attachments = new JsonArray();
        List<String> dates = new ArrayList<>();
        for (MailAttachmentBean log : logs) {
            // analyze() runs before getDate() and dataInfoList are read, so that the list holds
            // the figures it finds.
            log.analyze();
            dates.add(log.getDate());
            body.append(log.getDate()).append('\n');
            for (MailAttachmentBean.ReservationInfoData data : log.dataInfoList) {
                body.append(String.format("  %s: %d operations, %d errors, %d check-ins\n",
                        data.reservationCode, data.totalOperations, data.errorNum, data.successNum));
            }
            // parseString throws on malformed JSON, which fails the whole send.
            attachments.add(JsonParser.parseString(log.getJson()));
        }

        JsonObject recipient = new JsonObject();
        recipient.addProperty("email", ServerSettings.MAIL_RECIPIENT);
        JsonArray to = new JsonArray();
        to.add(recipient);
        JsonObject personalization = new JsonObject();
        personalization.add("to", to);
        JsonArray personalizations = new JsonArray();
        personalizations.add(personalization);
        JsonObject content = new JsonObject();
        content.addProperty("type", "text/plain");
        content.addProperty("value", body.toString());
        JsonArray contents = new JsonArray();
        contents.add(content);

        JsonObject mail = new JsonObject();
        mail.add("personalizations", personalizations);
        // The recipient object is reused as the sender, so the mail goes from and to the same
        // address.
        mail.add("from", recipient);
        mail.addProperty("subject", String.format("Check-in kiosk %s: log %s", UuidHelper.getUUID(), TextUtils.join(", ", dates)));
        mail.add("content", contents);
        mail.add("attachments", attachments);
        return mail;
    }
}
