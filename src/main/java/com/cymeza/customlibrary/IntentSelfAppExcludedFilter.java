/*
 * Filter for IntentStarter that accepts a resolved activity only when its package differs from the
 * given context's package, hiding this app's own activities.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.content.pm.ResolveInfo;

public class IntentSelfAppExcludedFilter implements IntentStarter.Filter {

    private Context mContext;

    public IntentSelfAppExcludedFilter(Context context){
        mContext = context;
    }
    @Override
    public boolean accept(ResolveInfo info) {
        return !mContext.getPackageName().equals(info.activityInfo.packageName);
    }
}
