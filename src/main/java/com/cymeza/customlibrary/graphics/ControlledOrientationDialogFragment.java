/*
 * Base dialog fragment that locks the screen orientation while it exists, if a subclass asks for
 * it. In onCreate it calls MyUtility.lockOrientation on the host activity, and in onDestroy it
 * calls MyUtility.releaseOrientation. Each call happens only if the fragment's
 * PermissionChainElement already has permission or gets it through requestPermission. The element
 * is set up in the constructor and can be replaced through setPermissionChainElement. Dismissals
 * are passed on to an optional listener after the framework has handled them.
 */
package com.cymeza.customlibrary.graphics;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.obdatec.utility.MyUtility;
import com.cymeza.customlibrary.PermissionChainElement;
import com.cymeza.customlibrary.PermissionChainObject;

public abstract class ControlledOrientationDialogFragment extends DialogFragment implements PermissionChainObject {


    protected PermissionChainElement chainElement = new PermissionChainElement();

    protected OnDismissDialogListener onDismissDialogListener;
    public void setOnDismissDialogListener(OnDismissDialogListener onDismissDialogListener) {
        this.onDismissDialogListener = onDismissDialogListener;
    }

    /**
     * isScreenOrientationLocked is abstract and called from this constructor, so a subclass
     * override runs before the subclass's own fields are initialised and must not depend on them.
     */
    public ControlledOrientationDialogFragment() {
        if (isScreenOrientationLocked()) {
            chainElement.takePermission();
        } else {
            chainElement.losePermission();
        }
    }

    protected abstract boolean isScreenOrientationLocked();

    @Override
    public PermissionChainElement getPermissionChainElement() {
        return chainElement;
    }

    @Override
    public void setPermissionChainElement(PermissionChainElement permissionChainElement) {
        this.chainElement = permissionChainElement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of short-circuit evaluation, requestPermission is called only when hasPermission
        // returns false.
        if (isScreenOrientationLocked() && (getPermissionChainElement().hasPermission() || getPermissionChainElement().requestPermission())) {
            // An IllegalStateException from the lock call is printed and swallowed, so fragment
            // creation still completes.
            try {
                MyUtility.lockOrientation(getActivity());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same condition as onCreate. If permission was lost in between,
        // requestPermission is tried again before the release call.
        if (isScreenOrientationLocked() && (getPermissionChainElement().hasPermission() || getPermissionChainElement().requestPermission()))
            MyUtility.releaseOrientation(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional; when it is null, the dismissal is only handled by the
        // superclass.
        if (onDismissDialogListener != null) {
            onDismissDialogListener.onDismiss(dialog);
        }
    }

    public interface OnDismissDialogListener {
        void onDismiss(DialogInterface dialog);
    }

}
