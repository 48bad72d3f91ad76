/*
 * Each method makes one call into a newer platform API, either building a metrics builder, class
 * loader or Gainmap, or setting one field on a BitmapFactory.Options the caller owns.
 */
package com.google.android.gms.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Gainmap;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;

import dalvik.system.DelegateLastClassLoader;

// Outlined constructor calls and field stores for APIs that only exist on newer platform versions.
public final class zzb$$ExternalSyntheticApiModelOutline0 {
    public static NetworkEvent.Builder m() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackMetrics.Builder m_2() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder m_3() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * DelegateLastClassLoader searches dexPath before asking the parent classLoader.
     */
    public static DelegateLastClassLoader m(String dexPath, ClassLoader classLoader) {
        return new DelegateLastClassLoader(dexPath, classLoader);
    }

    public static void m_4() {
    }

    /**
     * outConfig is normally an output field of decoding, so a later decode with these options may
     * overwrite this value.
     */
    public static void m(BitmapFactory.Options options, Bitmap.Config config) {
        options.outConfig = config;
    }

    /**
     * inPreferredColorSpace is read as a hint by the next decode that uses these options.
     */
    public static void m(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    /**
     * The two m$1 overloads share a name but take different parameters; this one wraps the bitmap
     * in a new Gainmap.
     */
    public static Gainmap m$1(Bitmap bitmap) {
        return new Gainmap(bitmap);
    }

    public static void m$1(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
