/*
 * Stand-in for IdentityManager of aws-android-sdk-auth-core. Its Cognito sign-in is a hosted
 * service that is not rebuilt: this one signs in no one, and its provider answers anonymous
 * credentials, with which the AWS clients send their requests unsigned.
 */
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class IdentityManager {
    private static IdentityManager defaultIdentityManager;

    private final AWSCredentialsProvider credentialsProvider =
            new StaticCredentialsProvider(new AnonymousAWSCredentials());

    /** The configuration names the Cognito pool, which this stand-in does not call. */
    public IdentityManager(Context context, AWSConfiguration awsConfiguration) {
    }

    public static IdentityManager getDefaultIdentityManager() {
        return defaultIdentityManager;
    }

    public static void setDefaultIdentityManager(IdentityManager identityManager) {
        defaultIdentityManager = identityManager;
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }
}
