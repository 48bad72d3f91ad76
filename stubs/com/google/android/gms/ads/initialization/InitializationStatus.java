// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the status that
// MobileAds.initialize hands to its listener; nothing reads it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
