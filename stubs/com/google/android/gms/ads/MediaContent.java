// Stand-in for the Google Mobile Ads SDK (not served by any registry here).
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();
}
