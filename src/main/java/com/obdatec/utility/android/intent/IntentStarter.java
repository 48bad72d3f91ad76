/*
 * Builds an Intent from stored settings and starts it directly, through a plain chooser, or
 * through a chooser narrowed by a Filter. Setters only store values, and every intent is rebuilt
 * by provideIntent when startIntentActivity runs, so a custom provider may be called several times
 * per start. Up to Android 9 the filter lists accepted targets as package-restricted intents,
 * while later versions pass the rejected components as exclusions.
 */
package com.obdatec.utility.android.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IntentStarter {

    private Context mContext;
    private String mAction;
    private Uri intentUri;
    private String mMimeType;
    private String chooserTitle = "";
    private String intentPackage = null;
    private String extraText = null;
    private Class<?> activityClass = null;
    /**
     * Flags only accumulate and cannot be removed. They are added to every built intent, including
     * ones from a custom provider.
     */
    private ArrayList<Integer> intentFlags;
    private boolean withChooser = true;
    private Filter activityFilter;
    private CustomIntentProvider intentProvider;

    public void setFilter(Filter filter) {
        activityFilter = filter;
    }

    public void setCustomIntentProvider(CustomIntentProvider provider) {
        intentProvider = provider;
    }


    public IntentStarter(Context context, String action, Uri uri, String mimeType) {
        mContext = context;
        intentUri = uri;
        mAction = action;
        mMimeType =mimeType;
    }

    public void setWithChooser(boolean withChooser) {
        this.withChooser = withChooser;
    }

    public void setChooserTitle(String title) {
        this.chooserTitle = title;
    }

    public void setActivityClass(Class<?> theClass) {
        activityClass = theClass;
    }

    public void addFlags(int flag) {
        if (intentFlags == null) {
            intentFlags = new ArrayList<>();
        }
        intentFlags.add(flag);
    }

    public void setUri(Uri uri) {
        intentUri = uri;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setPackage(String intentPackage) {
        this.intentPackage = intentPackage;
    }

    public void setExtraText(String text) {
        extraText = text;
    }


    public void startIntentActivity() throws IllegalStateException{
        // An empty action is rejected the same way as a null one, before any intent is built.
        if (mAction == null || mAction.equals("")) throw new IllegalStateException("The action field is mandatory. Set it in the constructor or using setAction() method.");
        Intent baseIntent = provideIntent();
        if (activityFilter != null) {
            Intent chooser;
            // P is API 28, so API 29 and later use component exclusion.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                chooser = filterForAndroidLessThan10(baseIntent);
            }
            else {
                chooser = filterForAndroid10Plus(baseIntent);
            }
            // When the filtered chooser resolves to nothing, a freshly built unfiltered intent is
            // started instead, which throws ActivityNotFoundException if no app can handle it
            // either.
            if (chooser.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(chooser);
            } else {
                mContext.startActivity(provideIntent());
            }
        } else if (withChooser) {
            Intent chooser = Intent.createChooser(baseIntent, chooserTitle);
            if (chooser.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(chooser);
            } else {
                mContext.startActivity(baseIntent);
            }
        } else {
            mContext.startActivity(baseIntent);
        }
    }

    /**
     * With no accepted target the base intent is returned unfiltered. The first target seeds the
     * chooser and the rest become initial intents.
     */
    private Intent filterForAndroidLessThan10(Intent baseIntent) {
        ArrayList<Intent> targetedShareIntents = getIncludedIntents(baseIntent);
        if (targetedShareIntents.isEmpty()) {
            return baseIntent;
        }
        // Example: accepted targets A, B and C give a chooser built on A's intent, with B and C
        // passed as initial intents.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), chooserTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return chooserIntent;
    }

    private ArrayList<Intent> getIncludedIntents(Intent baseIntent) {
        ArrayList<Intent> targetedShareIntents = new ArrayList<>();
        // MATCH_ALL asks the package manager not to filter the matching activities, so the filter
        // sees the full list.
        List<ResolveInfo> resInfos = mContext.getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_ALL);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo info : resInfos) {
                if (activityFilter.accept(info)) {
                    Intent filteredIntent = provideIntent();
                    // One intent is made per accepted activity, so two activities in the same
                    // package produce two identical package-restricted intents.
                    filteredIntent.setPackage(info.activityInfo.packageName);
                    targetedShareIntents.add(filteredIntent);
                }
            }
        }
        return targetedShareIntents;
    }

    private Intent filterForAndroid10Plus(Intent baseIntent) {
        Intent chooser = Intent.createChooser(baseIntent, chooserTitle);
        ArrayList<ComponentName> excludedComponentNames = getExcludedIntents(baseIntent);
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludedComponentNames.toArray(new Parcelable[excludedComponentNames.size()]));
        return chooser;
    }

    private ArrayList<ComponentName> getExcludedIntents(Intent baseIntent) {
        ArrayList<ComponentName> unselectedComponentNameList = new ArrayList<>();
        List<ResolveInfo> resInfos = mContext.getPackageManager().queryIntentActivities(baseIntent, PackageManager.MATCH_ALL);
        if (!resInfos.isEmpty()) {
            for (ResolveInfo info : resInfos) {
                if (!activityFilter.accept(info)) {
                    // Rejected activities are excluded by package and class name, so the chooser
                    // keeps other activities from the same package.
                    unselectedComponentNameList.add(ComponentName.createRelative(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
        }
        return unselectedComponentNameList;
    }


    private Intent provideIntent() {
        Intent intent = null;
        if (intentProvider != null) {
            // A custom provider replaces every stored field except the flags. If it returns null,
            // the flag loop below is skipped.
            intent = intentProvider.provideIntent(mAction, intentUri);
        }
        else {
            intent = new Intent(mAction);
            if (activityClass != null) {
                intent.setClass(mContext, activityClass);
            }
            if (intentUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, intentUri);
                // setFlags replaces any flags already on the new intent. The flags from addFlags
                // are applied after this, so they are kept.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(intentUri);
            }
            if (mMimeType != null) {
                intent.setType(mMimeType);
            }
            if (intentPackage != null) {
                intent.setPackage(intentPackage);
            }
            if (extraText != null) {
                intent.putExtra(Intent.EXTRA_TEXT, extraText);
            }
        }
        if (intent != null && intentFlags != null) {
            for (Integer flag : intentFlags) {
                intent.addFlags(flag);
            }
        }
        return intent;
    }



    /**
     * Return true to keep a resolved activity as a chooser target.
     */
    public interface Filter {
        boolean accept(ResolveInfo resolveInfo);
    }

    /**
     * Receives the stored action and Uri and returns the intent to start. Flags from addFlags are
     * added to it afterwards.
     */
    public interface CustomIntentProvider {
        Intent provideIntent(String action, Uri uri);
    }
}
