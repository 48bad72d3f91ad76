// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only names the
// AdMob network whose extras (for a collapsible banner) an AdRequest may carry.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
