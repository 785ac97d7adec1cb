package jp.welvetra.metrocheckin.helper;

import android.content.Context;
import android.util.Log;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.services.logs.AmazonCloudWatchLogsClient;
import com.amazonaws.services.logs.model.InputLogEvent;
import com.amazonaws.services.logs.model.PutLogEventsRequest;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.welvetra.metrocheckin.utils.UuidHelper;

/**
 * Sends log lines to CloudWatch Logs, one stream per kiosk (its UUID). Sending goes over the
 * network, so it runs on a worker thread of its own, in the order of the calls.
 */
public class CloudWatchHelper {
    private static final String TAG = "CloudWatchHelper";
    private static final String LOG_GROUP = "metrocheckin";

    private static CloudWatchHelper instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private AmazonCloudWatchLogsClient client;

    public static synchronized CloudWatchHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CloudWatchHelper();
        }
        return instance;
    }

    /** priority is android.util.Log's; it leads the message as in the log file. */
    public void log(int priority, long timeMillis, String message) {
        InputLogEvent event = new InputLogEvent()
                .withTimestamp(timeMillis)
                .withMessage(String.format("(%s) %s", priority, message));
        worker.execute(() -> {
            try {
                client().putLogEvents(new PutLogEventsRequest(LOG_GROUP, UuidHelper.getUUID(), Collections.singletonList(event)));
            } catch (IOException | RuntimeException e) {
                // Not through Timber: a failed send would otherwise be logged and sent again.
                Log.w(TAG, "CloudWatch log not sent", e);
            }
        });
    }

    /** Built on first use, as the identity manager is set only once the application has started. */
    private AmazonCloudWatchLogsClient client() {
        if (client == null) {
            client = new AmazonCloudWatchLogsClient(IdentityManager.getDefaultIdentityManager().getCredentialsProvider());
        }
        return client;
    }
}
