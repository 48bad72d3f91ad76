package com.cymeza.opusplayer3;

/**
 * The build constants the Android Gradle plugin would generate for the release build. The app
 * always runs as "release" (OpusPlayerApp fixes its buildType to it), and the speed dialog is on.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean SPEED_DIALOG_ACTIVATED = true;
}
