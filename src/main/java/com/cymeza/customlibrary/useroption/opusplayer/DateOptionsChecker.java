/*
 * Checks that the stored date options enable at least one date source. When both are off, it shows
 * an error toast and writes back a corrected pair, with the vn date on and the file date off. The
 * result is true when the stored state was valid and false when it had to be corrected.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.useroption.UserOptionValuesManager;

public class DateOptionsChecker {


    public static boolean checkDateOptions(final Context context,
                                           UserOptionValuesManager valuesManager,
                                           final String errorMsg) {

        // A fresh group starts from defaults and takes any saved values from the manager before
        // they are read.
        DateOptions dateOptions = new DateOptions();
        dateOptions.updateOptionsValue(valuesManager);

        // Assumes both values are Booleans. A null value would throw on unboxing.
        boolean useVnDate = ((Boolean) dateOptions.getVnDateOption().getValue()).booleanValue();
        boolean useFileDate = ((Boolean) dateOptions.getFileDateOption().getValue()).booleanValue();

        // Only the case where both are false is corrected. For example, vn false and file false
        // gives the toast, saves vn true and file false, and returns false, while vn false and
        // file true returns true unchanged.
        if (!useVnDate && !useFileDate) {

            showErrorMessage(context, errorMsg);
            updateOptionsWithCorrectValues(dateOptions, valuesManager);

            return false;
        }

        return true;
    }

    private static void showErrorMessage(final Context context, final String errorMsg) {

        // Shows nothing for a non-Activity context. Posting to the UI thread lets this be called
        // from a background thread.
        if (context instanceof Activity) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private static void updateOptionsWithCorrectValues(DateOptions dateOptions,
                                                  UserOptionValuesManager valuesManager) {
        dateOptions.setFileDateOption(false);
        dateOptions.setVnDateOption(true);
        valuesManager.saveUserOptionValue(dateOptions.getFileDateOption());
        valuesManager.saveUserOptionValue(dateOptions.getVnDateOption());
        valuesManager.apply();
    }
}
