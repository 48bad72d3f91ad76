/*
 * Builds an intent from an action, a URI and a MIME type, or from a custom provider, adds any
 * stored flags, and starts an activity with it. With no filter set, that intent is launched as is.
 * With a filter, the package manager is asked for all activities matching the intent. On API 28
 * and below, a chooser is built from one package-restricted intent per accepted activity. On newer
 * APIs, a chooser on the plain intent excludes the rejected components. If the resulting chooser
 * resolves to nothing, a freshly built unfiltered intent is started.
 */
package com.cymeza.customlibrary;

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

    private Filter activityFilter;
    private CustomIntentProvider intentProvider;
    /**
     * Created on the first addFlags call, so null means no extra flags; duplicates are kept and
     * OR-ed in again harmlessly.
     */
    private ArrayList<Integer> intentFlags;
    private Context mContext;
    private Uri intentUri;
    private String mAction;
    private String mMimeType;

    // Decides which activities are offered for the intent
    public interface Filter {
        boolean accept(ResolveInfo info);
    }

    public void setFilter(Filter filter){
        activityFilter = filter;
    }

    // Provides a custom intent, e.g. one with additional extras

    public interface CustomIntentProvider{
        Intent provideIntent(String action, Uri data);
    }

    public void setCustomIntentProvider(CustomIntentProvider customIntentProvider){
        intentProvider = customIntentProvider;
    }

    public IntentStarter(Context context, String action, Uri intentFile, String mimeType){
        mContext = context;
        intentUri = intentFile;
        mAction = action;
        mMimeType = mimeType;
    }

    public void addFlags(int intentFlag){

        if (intentFlags == null){
            intentFlags = new ArrayList<>();
        }

        intentFlags.add(intentFlag);
    }

    public void setUri(Uri uri){
        intentUri = uri;
    }

    public void setAction(String action){
        mAction = action;
    }

    public void setMimeType(String mimetype){
        mMimeType = mimetype;
    }

    public void startIntentActivity() throws IllegalStateException {

        // A null or empty action is rejected before any intent is built.
        if (mAction == null || mAction.equals("")){
            throw new IllegalStateException("The action field is mandatory. Set it in the constructor or using setAction() method.");
        }

        Intent intent = provideIntent();

        Intent finalIntent;

        if (activityFilter != null) {

            // P is API 28, so versions up to and including Android 9 take the initial-intents
            // path.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                finalIntent = filterForAndroidLessThan10(intent);
            } else {
                finalIntent = filterForAndroid10Plus(intent);
            }

            // The fallback builds a new intent through provideIntent rather than reusing the
            // queried one.
            if (finalIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(finalIntent);
            } else {
                mContext.startActivity(provideIntent());
            }
        } else {
            mContext.startActivity(intent);
        }
    }

    private Intent filterForAndroidLessThan10(Intent intent){

        ArrayList<Intent> intentList = getIncludedIntents(intent);

        // With no accepted activity, the original unfiltered intent is returned rather than an
        // empty chooser.
        if (intentList.isEmpty()) {
            return intent;
        }

        // The first accepted intent becomes the chooser target and the rest become extra entries:
        // with packages A, B and C accepted, A is the target and B and C are passed as initial
        // intents.
        Intent finalIntent = intentList.remove(0);

        Intent chooser = Intent.createChooser(finalIntent, "");

        Parcelable[] parcelableIntents = intentList.toArray(new Parcelable[intentList.size()]);
        // This key is the value of Intent.EXTRA_INITIAL_INTENTS.
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", parcelableIntents);

        return chooser;
    }

    private ArrayList<Intent> getIncludedIntents(Intent intent){

        PackageManager pm = mContext.getPackageManager();

        ArrayList<Intent> intentList = new ArrayList<>();

        List<ResolveInfo> resolvedIntents =
                pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

        if (resolvedIntents.size() != 0){

            for(ResolveInfo resolveInfo : resolvedIntents){
                if (activityFilter.accept(resolveInfo)){

                    // Each entry is a fresh intent limited to one package, so a package with two
                    // matching activities yields two identical entries.
                    Intent listedIntent = provideIntent();
                    listedIntent.setPackage(resolveInfo.activityInfo.packageName);

                    intentList.add(listedIntent);
                }
            }
        }

        return intentList;
    }

    private Intent filterForAndroid10Plus(Intent intent){

        Intent chooser = Intent.createChooser(intent, "");

        ArrayList<ComponentName> androidExcludedIntents = getExcludedIntents(intent);

        Parcelable[] parcelableExcludedIntents =
                androidExcludedIntents.toArray(new Parcelable[androidExcludedIntents.size()]);

        // Rejected components are excluded from the chooser; if the filter rejects nothing, an
        // empty array is passed.
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, parcelableExcludedIntents);

        return chooser;
    }

    private ArrayList<ComponentName> getExcludedIntents(Intent intent){

        ArrayList<ComponentName> excludedIntents = new ArrayList<>();

        PackageManager pm = mContext.getPackageManager();

        List<ResolveInfo> resolvedIntents =
                pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

        if (resolvedIntents.size() != 0){

            for(ResolveInfo resolveInfo : resolvedIntents){
                if (!activityFilter.accept(resolveInfo)){
                    // activityInfo.name is used as given; createRelative prefixes the package only
                    // when the class name starts with a dot.
                    ComponentName component =
                            ComponentName.createRelative(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    excludedIntents.add(component);
                }
            }
        }

        return excludedIntents;
    }


    private  Intent provideIntent(){

        Intent intent;

        if (intentProvider != null){

            intent = intentProvider.provideIntent(mAction, intentUri);

        } else {

            intent = new Intent(mAction);

            if (intentUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, intentUri);
                // setFlags replaces any earlier flags, which is harmless here because flags from
                // addFlags are OR-ed in afterwards.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(intentUri);
            }

            if (mMimeType != null){
                // setDataAndType keeps the data set above (or null without a URI), because setType
                // alone would clear the data.
                intent.setDataAndType(intent.getData(), mMimeType);
            }
        }

        if (intent != null && intentFlags != null){
            for(int i = 0; i < intentFlags.size(); i++){
                intent.addFlags(intentFlags.get(i));
            }
        }

        return intent;
    }
}
