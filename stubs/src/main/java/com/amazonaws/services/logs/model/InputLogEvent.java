/*
 * Stand-in for CloudWatch Logs' InputLogEvent: one message with its time.
 */
package com.amazonaws.services.logs.model;

/**
 * Unlike the SDK's class, this stub has no setTimestamp, setMessage, equals or hashCode.
 */
public class InputLogEvent {
    private Long timestamp;
    private String message;

    public InputLogEvent withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public InputLogEvent withMessage(String message) {
        this.message = message;
        return this;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        return message;
    }
}
