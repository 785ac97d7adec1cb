/*
 * Stand-in for Fabric's Kit: crash reporting is a hosted service, so the kits here only write to
 * logcat.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
