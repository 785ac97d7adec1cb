/*
 * Stand-in for CloudWatch Logs' PutLogEventsRequest: a batch of events for one log stream.
 */
package com.amazonaws.services.logs.model;

import java.util.List;

/**
 * Keeps the caller's list itself, unlike the AWS SDK, which copies it.
 */
public class PutLogEventsRequest {
    private final String logGroupName;
    private final String logStreamName;
    private final List<InputLogEvent> logEvents;

    public PutLogEventsRequest(String logGroupName, String logStreamName, List<InputLogEvent> logEvents) {
        this.logGroupName = logGroupName;
        this.logStreamName = logStreamName;
        this.logEvents = logEvents;
    }

    public String getLogGroupName() {
        return logGroupName;
    }

    public String getLogStreamName() {
        return logStreamName;
    }

    public List<InputLogEvent> getLogEvents() {
        return logEvents;
    }
}
