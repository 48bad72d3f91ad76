/*
 * Builds an Audio2VideoConverter asynchronously from an audio source and an image. The image is
 * scaled first with BitmapScaler to the video width, and its height is rounded down to a multiple
 * of 16. When the scaled bitmap arrives on the scaler's worker thread, the inner listener creates
 * the converter. It then passes the converter, or the failure, to the caller's
 * OnAudio2VideoConverterAvailable. The caller is answered on that worker thread, not on the
 * calling thread.
 */
package com.cymeza.glidedependentlibrary.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.media.Audio2VideoConverter;
import com.cymeza.customlibrary.media.AudioSource;
import com.cymeza.customlibrary.media.AudioVideoParameters;
import com.cymeza.customlibrary.media.OnAudio2VideoConverterAvailable;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class Audio2VideoConverterBuilder {

    public static void getAudio2VideoConverter(Context context,
                                               AudioSource audioSource,
                                               AudioVideoParameters videoParameters,
                                               int imageResourceId,
                                               String videoDestinationPath,
                                               OnAudio2VideoConverterAvailable onConverterAvailable) {

        // The height comes from the resource's aspect ratio; for example, a 1000x1500 image at a
        // video width of 720 gives 1080, which stays 1072 after rounding.
        BitmapScaler scaler = new BitmapScaler(context, imageResourceId, videoParameters.video_width, true);
        scaler.getScaledBitmap(new OnBitmapAvailable(context, audioSource, videoParameters, videoDestinationPath, onConverterAvailable));
    }

    public static void getAudio2VideoConverter(Context context,
                                               AudioSource audioSource,
                                               AudioVideoParameters videoParameters,
                                               String uriOrImagePath,
                                               String videoDestinationPath,
                                               OnAudio2VideoConverterAvailable onConverterAvailable) {

        BitmapScaler scaler;
        // The string is a content URI or a file path, and the two are loaded differently.
        if (isUri(uriOrImagePath)) {
            // The full-size bitmap is decoded on the calling thread before scaling starts.
            Bitmap fullSizedImageBitmap = MyUtility.getBitmapFromUri(context.getContentResolver(), Uri.parse(uriOrImagePath));
            scaler = new BitmapScaler(context, fullSizedImageBitmap, videoParameters.video_width, true);
        } else {
            // The file-path scaler throws IllegalArgumentException at once when the file gives no
            // size, so that error reaches the caller directly and never reaches
            // onFailedToCreateConverter.
            scaler = new BitmapScaler(context, uriOrImagePath, videoParameters.video_width, true);
        }
        scaler.getScaledBitmap(new OnBitmapAvailable(context, audioSource, videoParameters, videoDestinationPath, onConverterAvailable));

    }

    private static boolean isUri(String uriOrImagePath) {
        return DocumentFileUtility.isContentUri(uriOrImagePath);
    }

    /**
     * Carries the conversion inputs across the asynchronous scaling step and turns each scaler
     * outcome into exactly one callback on onConverterAvailable.
     */
    private static class OnBitmapAvailable implements BitmapScaler.OnBitmapAvailableListener {

        private Context context;
        private AudioSource audioSource;
        private String videoDestinationPath;
        private OnAudio2VideoConverterAvailable onConverterAvailable;
        private AudioVideoParameters videoParameters;

        public OnBitmapAvailable(Context context,
                                 AudioSource audioSource,
                                 AudioVideoParameters videoParameters,
                                 String videoDestinationPath,
                                 OnAudio2VideoConverterAvailable onConverterAvailable) {
            this.context = context;
            this.audioSource = audioSource;
            this.videoDestinationPath = videoDestinationPath;
            this.onConverterAvailable = onConverterAvailable;
            this.videoParameters = videoParameters;
        }


        @Override
        public void onBitmapAvailable(Bitmap scaledBitmap) {
            Audio2VideoConverter converter;
            try {
                // Runs on the scaler's worker thread; the scaled bitmap may be null if the scaler
                // had no source.
                converter = new Audio2VideoConverter(context, videoDestinationPath, videoParameters, audioSource, scaledBitmap);
                onConverterAvailable.onConverterAvailable(converter);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException from the converter constructor is reported as a failure, so the
                // caller gets either a converter or an error.
                onConverterAvailable.onFailedToCreateConverter(e);
            }
        }

        @Override
        public void onThreadInterrupted(InterruptedException e) {
            // Interruption and execution failures in scaling are both passed through as
            // converter-creation failures.
            onConverterAvailable.onFailedToCreateConverter(e);
        }

        @Override
        public void onExecutionException(ExecutionException e) {
            onConverterAvailable.onFailedToCreateConverter(e);
        }
    }

}
