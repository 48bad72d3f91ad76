/*
 * Scales an image to a target size with Glide on a background thread. The image can come from a
 * resource ID, a Bitmap or a file path. The constructors fix the target width and height. The
 * aspect-ratio constructors derive the height from the source's real size and can round it down to
 * a multiple of 16. getScaledBitmap then center-crops the source to that size and reports the
 * result or failure to a listener, on the worker thread.
 */
package com.cymeza.glidedependentlibrary.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

public class BitmapScaler {

    /**
     * Target size passed to Glide; only one of resourcedId, sourceBitmap and sourcePath is set by
     * any constructor, and that one decides which source is loaded.
     */
    protected int w, h;
    protected Context mContext;
    protected OnBitmapAvailableListener onBitmapAvailableListener;
    protected int resourcedId;
    protected Bitmap sourceBitmap;
    protected String sourcePath;

    /**
     * Uses the given width and height directly, with no aspect-ratio calculation.
     */
    public BitmapScaler(Context context, int resourcedId, int w, int h) {
        this.resourcedId = resourcedId;
        this.w = w;
        this.h = h;
        this.mContext = context;
    }

    public BitmapScaler(Context context, Bitmap sourceBitmap, int x, int y) {
        this.sourceBitmap = sourceBitmap;
        this.w = x;
        this.h = y;
        this.mContext = context;
    }

    public BitmapScaler(Context context, int resourcedId, int x, boolean rounded) {
        // Decodes the resource here only to read its size, so the resource must be a
        // BitmapDrawable or the cast fails.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(resourcedId);
        int actualWidth = bd.getBitmap().getWidth();
        int actualHeight = bd.getBitmap().getHeight();
        float ratio = (float) x / actualWidth;
        this.resourcedId = resourcedId;
        this.w = x;
        this.mContext = context;
        this.h = (int) (actualHeight * ratio);
        if (rounded) {
            // Integer division rounds the height down to a multiple of 16, for example 1080
            // becomes 67 times 16, which is 1072.
            this.h = (this.h / 16) * 16;
        }
    }

    /**
     * The caller's bitmap must be non-null, because its size is read here.
     */
    public BitmapScaler(Context context, Bitmap sourceBitmap, int x, boolean rounded) {
        this.sourceBitmap = sourceBitmap;
        this.w = x;
        this.mContext = context;
        int actualWidth = sourceBitmap.getWidth();
        int actualHeight = sourceBitmap.getHeight();
        float ratio = (float) x / actualWidth;
        this.mContext = context;
        this.h = (int) (actualHeight * ratio);
        if (rounded) {
            this.h = (this.h / 16) * 16;
        }
    }

    public BitmapScaler(Context context, String sourcePath, int x, boolean rounded) throws IllegalArgumentException {
        this.sourcePath = sourcePath;
        this.w = x;
        this.mContext = context;

        // Read file to get size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size fields are filled, so no pixel memory is allocated
        // for this check.
        BitmapFactory.decodeFile(this.sourcePath, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        // An unreadable file yields no size (0 or -1). Throwing here stops a ratio from being
        // computed on an unusable width.
        if (actualWidth <= 0 || actualHeight <= 0) {
            throw new IllegalArgumentException("Can't read the image from the file path:\n" + sourcePath);
        }

        float ratio = (float) x / actualWidth;
        this.mContext = context;
        this.h = (int) (actualHeight * ratio);
        if (rounded) {
            this.h = (this.h / 16) * 16;
        }
    }

    /**
     * Each call starts a new thread, because Glide's get() blocks until the bitmap is ready. The
     * listener therefore runs on that thread, not on the caller's thread.
     */
    public void getScaledBitmap(final OnBitmapAvailableListener onBitmapAvailableListener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Center crop fills the whole w by h box, trimming whatever overflows instead of
                // leaving empty borders.
                final RequestOptions options = new RequestOptions().centerCrop();
                Bitmap resultingBitmap = null;
                try {
                    // The order of these checks sets the precedence: a nonzero resource ID wins,
                    // then a bitmap, then a path. If none is set, null is delivered as the result.
                    if (resourcedId != 0) {
                        resultingBitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(resourcedId)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    } else if (sourceBitmap != null) {
                        resultingBitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(sourceBitmap)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    } else if (sourcePath != null) {
                        resultingBitmap = Glide.with(mContext)
                                .asBitmap()
                                .load(sourcePath)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    }

                    if (onBitmapAvailableListener != null) {
                        onBitmapAvailableListener.onBitmapAvailable(resultingBitmap);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (onBitmapAvailableListener != null) {
                        onBitmapAvailableListener.onThreadInterrupted(e);
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (onBitmapAvailableListener != null) {
                        onBitmapAvailableListener.onExecutionException(e);
                    }
                }
            }
        });
        t.start();
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }

    /**
     * All three methods are called from the scaler's worker thread.
     */
    public interface OnBitmapAvailableListener {
        void onBitmapAvailable(Bitmap scaledBitmap);
        void onThreadInterrupted(InterruptedException e);
        void onExecutionException(ExecutionException e);
    }
}
