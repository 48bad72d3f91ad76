/*
 * Accepts only activities outside the running app's package, so IntentStarter's chooser leaves out
 * this app's own targets.
 */
package com.obdatec.utility.android.intent;

import android.content.Context;
import android.content.pm.ResolveInfo;

public class IntentSelfAppExcludedFilter implements IntentStarter.Filter {

    private Context mContext;

    public IntentSelfAppExcludedFilter(Context context) {
        mContext = context;
    }

    @Override
    public boolean accept(ResolveInfo resolveInfo) {
        return !mContext.getPackageName().equals(resolveInfo.activityInfo.packageName);
    }
}
