/*
 * Offers static hooks to initialize, enable and disable partner SDKs and to ask whether they are
 * enabled, plus two public constants naming a preferences file and a key. Every method body is
 * empty, so these calls have no effect.
 */
package com.cymeza.opusplayer3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class PartnersSdk {


    public static final String KEY_LUMINATI_STATE = "luminati_sdk_state";
    public static final String NAME_SPREF_PARTNERS_SDK = "partner_sdk_pref";

    /***********************************************************************************************
     * PUBLIC METHODS
     ***********************************************************************************************/



    public static void initializeSDKs(Activity activity, Bundle savedInstanceState) {
    }


    public static void enableSDKs(final Activity activity) {
    }

    public static void enableSDKs(final Context context) {
    }


    public static void disableSDKs(Context context) {
    }



    /**
     * Always returns false, whatever context is passed.
     */
    public static boolean isSDKsEnabled(Context context) {
        return false;
    }



    /***********************************************************************************************
     * PRIVATE METHODS
     ***********************************************************************************************/


    private static void doEnableSDKs(final Activity activity){
    }
}
