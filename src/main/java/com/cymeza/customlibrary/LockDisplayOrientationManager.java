package com.cymeza.customlibrary;

import com.obdatec.utility.MyUtility;
import android.app.Activity;

/**
 * Class to prevent rotation display
 */

public class LockDisplayOrientationManager {

    /**
     * Returned by getOrientation if no orientation has been locked yet
     */

    public static final int ORIENTATION_NOT_KNOWN = -1111;

    private Activity mActivity;
    /**
     * Counts nested locks. Only the first lock and the matching last release touch the activity,
     * e.g. lock, lock, release returns false, and the next release returns true.
     */
    private int count = 0;
    private int orientation = ORIENTATION_NOT_KNOWN;
    private boolean locked;

    /**
     * Constructor
     * @param mActivity the reference to the activity whose rotation has to be locked
     */

    public LockDisplayOrientationManager(Activity mActivity){
        this.mActivity = mActivity;
    }

    /**
     * Lock the rotation for a particular activity
     * @return true if it locked the rotation for the first time since the last time has been released
     */

    public synchronized boolean lock(){
        count++;
        if (count == 1) {
            try {
                // If locking throws, count and locked are still set, and orientation stays
                // ORIENTATION_NOT_KNOWN.
                orientation = MyUtility.lockOrientation(mActivity);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            locked = true;
            return true;
        }
        return false;
    }

    /**
     * Release the rotation for the activity
     * @return true if the rotation is no longer locked
     */

    public synchronized boolean release(){

        // A release with nothing locked is a no-op that returns true, so count never goes
        // negative.
        if (count == 0){
            return true;
        }

        count--;
        if (count == 0) {
            MyUtility.releaseOrientation(mActivity);
            locked = false;
            orientation = ORIENTATION_NOT_KNOWN;
            return true;
        }

        return false;
    }

    /**
     * Return the state of the lock of rotation
     * @return true if it is now locked, false otherwise
     */

    public synchronized boolean isLocked() {
        return locked;
    }

    /**
     * Get the orientation used to lock the rotation
     * @return the orientation used previously to lock the rotation
     * @see {@link #ORIENTATION_NOT_KNOWN}
     */

    public synchronized int getOrientation(){
        return orientation;
    }
}
