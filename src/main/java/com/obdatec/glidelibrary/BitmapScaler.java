/*
 * Produces a bitmap scaled to a target size from a drawable resource, an in-memory bitmap or an
 * image file, using Glide on a worker thread. The constructors record the source and fix the
 * target width and height; the width-only constructors derive the height from the source
 * proportions. getScaledBitmap then loads whichever source is set, center-crops it to w by h, and
 * reports the result or the failure through a listener.
 */
package com.obdatec.glidelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.concurrent.ExecutionException;

public class BitmapScaler {
    protected Context mContext;
    /**
     * Zero means there is no resource source; getScaledBitmap then falls through to the bitmap and
     * path checks.
     */
    protected int resourcedId;
    protected Bitmap sourceBitmap;
    protected String sourcePath;
    protected int w;
    protected int h;

    protected OnBitmapAvailableListener onBitmapAvailableListener;

    public BitmapScaler(Context context, int resourceId, int targetWidth, int targetHeight) {
        resourcedId = resourceId;
        this.w = targetWidth;
        this.h = targetHeight;
        mContext = context;
    }

    public BitmapScaler(Context context, Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        this.sourceBitmap = sourceBitmap;
        this.w = targetWidth;
        this.h = targetHeight;
        mContext = context;
    }

    public BitmapScaler(Context context, int resourceId, int targetWidth,
                        boolean maintainAspectRatio) {
        BitmapDrawable bmpDrawable =
                (BitmapDrawable) context.getResources().getDrawable(resourceId);
        int sourceWidth = bmpDrawable.getBitmap().getWidth();
        int sourceHeight = bmpDrawable.getBitmap().getHeight();
        resourcedId = resourceId;
        this.w = targetWidth;

        mContext = context;
        // The height keeps the source proportions, e.g. 1080 × (640 / 1920) = 360 for a 1920×1080
        // source at width 640. The float cast avoids integer division, which would give 0 here.
        h = (int) (sourceHeight * ((float) targetWidth / sourceWidth));
        if (maintainAspectRatio) {
            // Rounds the height down to a multiple of 16 by integer division: 360 becomes 22 × 16
            // = 352.
            h = (h / 16) * 16;
        }
    }

    public BitmapScaler(Context context, Bitmap sourceBitmap, int targetWidth,
                        boolean maintainAspectRatio) {
        this.sourceBitmap = sourceBitmap;
        this.w = targetWidth;
        mContext = context;

        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        mContext = context;
        h = (int) (sourceHeight * ((float) targetWidth / sourceWidth));
        if (maintainAspectRatio) {
            h = (h / 16) * 16;
        }
    }

    public BitmapScaler(Context context, String sourcePath, int targetWidth,
                        boolean maintainAspectRatio) throws IllegalArgumentException {
        this.sourcePath = sourcePath;
        this.w = targetWidth;
        mContext = context;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image bounds are decoded, so outWidth and outHeight are filled without loading
        // any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.sourcePath, options);
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        // A zero or negative dimension means the file could not be measured. Rejecting it here
        // avoids computing a height from an unusable width.
        if (sourceWidth <= 0 || sourceHeight <= 0) {
            throw new IllegalArgumentException("Can't read the image from the file path:\n" + sourcePath);
        }

        mContext = context;
        h = (int) (sourceHeight * ((float) targetWidth / sourceWidth));
        if (maintainAspectRatio) {
            h = (h / 16) * 16;
        }
    }

    public void getScaledBitmap(OnBitmapAvailableListener onBitmapAvailableListener) {
        // The Glide requests below block in get(), so they run on a new thread. The listener is
        // called on that thread, not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestOptions options = new RequestOptions();
                // Center crop fills the full w by h area and cuts off whatever overflows in one
                // dimension.
                options = options.centerCrop();
                try {
                    Bitmap bmp = null;

                    // Sources are tried in the order resource, bitmap, path. If none is set, bmp
                    // stays null and the listener receives null.
                    if (resourcedId != 0) {
                        bmp = Glide.with(mContext)
                                .asBitmap()
                                .load(resourcedId)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    } else if (sourceBitmap != null) {
                        bmp = Glide.with(mContext)
                                .asBitmap()
                                .load(sourceBitmap)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    } else if(sourcePath != null) {
                        bmp = Glide.with(mContext)
                                .asBitmap()
                                .load(sourcePath)
                                .apply(options)
                                .submit(w, h)
                                .get();
                    }

                    if (onBitmapAvailableListener != null) {
                        onBitmapAvailableListener.onBitmapAvailable(bmp);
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
        }).start();
    }

    public int getWidth() {
        return w;
    }

    public int getHeight() {
        return h;
    }

    public interface OnBitmapAvailableListener {
        void onThreadInterrupted(InterruptedException e);
        void onExecutionException(ExecutionException e);
        void onBitmapAvailable(Bitmap scaledBitmap);
    }
}
