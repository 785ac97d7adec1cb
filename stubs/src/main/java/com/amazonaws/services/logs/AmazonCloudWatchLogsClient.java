/*
 * Stand-in for the CloudWatch Logs client of aws-android-sdk-logs, which no registry serves at the
 * app's SDK version. CloudWatch is a hosted service that is not rebuilt: each event is appended
 * as "timestamp message" to <dir>/<log group>/<log stream>.log, where <dir> is the system
 * property cloudwatch.logs.dir or else <java.io.tmpdir>/cloudwatch-logs, so a run can read it.
 */
package com.amazonaws.services.logs;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.logs.model.InputLogEvent;
import com.amazonaws.services.logs.model.PutLogEventsRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class AmazonCloudWatchLogsClient {

    /** No call reaches AWS, so the credentials are never asked for. */
    public AmazonCloudWatchLogsClient(AWSCredentialsProvider credentialsProvider) {
    }

    public void putLogEvents(PutLogEventsRequest request) {
        String root = System.getProperty("cloudwatch.logs.dir",
                new File(System.getProperty("java.io.tmpdir"), "cloudwatch-logs").getPath());
        File group = new File(root, request.getLogGroupName());
        group.mkdirs();
        File stream = new File(group, request.getLogStreamName() + ".log");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(stream, true), StandardCharsets.UTF_8)) {
            for (InputLogEvent event : request.getLogEvents()) {
                out.write(event.getTimestamp() + " " + event.getMessage() + "\n");
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + stream, e);
        }
    }
}
