/*
 * Provides the main screen's menu button. Each of the eight items in the menu_main resource is
 * looked up once during construction and given its own click listener. The filter,
 * mark-as-listened, advanced options and theme items are passed on to a MenuButtonOptions callback
 * that the host sets later. The rate, help, more-apps and recorder items open Play Store or web
 * pages themselves through the stored Context, and the last three also log a Firebase Analytics
 * event. The button also holds an audio file path that other code can set and read back.
 */
package com.cymeza.opusplayer3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cymeza.customlibrary.graphics.MenuButton;

public class MainActivityMenuButton extends MenuButton {

    /**
     * Null until setMenuButtonOptions is called; the forwarding listeners check it and do nothing
     * while it is unset.
     */
    private MenuButtonOptions menuButtonOptions;
    /**
     * The Context passed to the constructor, used for string and integer resources, for starting
     * activities and for getting the analytics instance.
     */
    private Context appContext;
    /**
     * Set by setAudioFilePathToShare and returned unchanged by getCurrentAudioFilePath; it stays
     * null until set.
     */
    private String audioFilePath;

    public void setMenuButtonOptions(MenuButtonOptions menuButtonOptions) {
        this.menuButtonOptions = menuButtonOptions;
    }

    public MainActivityMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        menuButtonMainActivityConstructor(context);
    }

    public MainActivityMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuButtonMainActivityConstructor(context);
    }

    public MainActivityMenuButton(Context context) {
        super(context);
        menuButtonMainActivityConstructor(context);
    }

    /**
     * Shared tail of all three constructors; it runs after the superclass constructor, because
     * initMenuItems queries the menu that getMenu returns.
     */
    private void menuButtonMainActivityConstructor(Context context) {
        appContext = context;
        initMenuItems(appContext);
    }

    public void setAudioFilePathToShare(String path) {
        audioFilePath = path;
    }

    public String getCurrentAudioFilePath() {
        return audioFilePath;
    }

    @Override
    protected int getMenuResource() {
        // The menu resource the superclass builds its menu from; initMenuItems expects every id it
        // looks up to exist in it.
        return R.menu.menu_main;
    }

    /**
     * Callbacks for the items this button does not handle itself; the host supplies them, and the
     * menu click listeners invoke them.
     */
    public interface MenuButtonOptions {
        void showFilterFragment();
        void setAllVoiceNotesAsListened();
        void showAdvancedOptions();
        void showThemeOptions();
    }

    /**
     * Binds a new listener instance to each item. findItem returns null for an id missing from
     * menu_main, and the matching setOnMenuItemClickListener call would then throw
     * NullPointerException.
     */
    private void initMenuItems(Context context) {
        MenuItem but_menu_action_filter = getMenu().findItem(R.id.but_menu_action_filter);
        MenuItem but_menu_action_as_listened = getMenu().findItem(R.id.but_menu_action_as_listened);
        MenuItem but_menu_action_adv_options = getMenu().findItem(R.id.but_menu_action_adv_options);
        MenuItem but_menu_action_rate = getMenu().findItem(R.id.but_menu_action_rate);
        MenuItem but_menu_action_theme_options = getMenu().findItem(R.id.but_menu_action_theme_options);
        MenuItem but_menu_action_help = getMenu().findItem(R.id.but_menu_action_help);
        MenuItem but_menu_action_more_apps = getMenu().findItem(R.id.but_menu_action_more_apps);
        MenuItem but_menu_action_record_audios = getMenu().findItem(R.id.but_menu_action_record_audio);

        but_menu_action_filter.setOnMenuItemClickListener(new FilterClickListener());
        but_menu_action_as_listened.setOnMenuItemClickListener(new SetListenedClickListener());
        but_menu_action_adv_options.setOnMenuItemClickListener(new ShowAdvancedOptionsClickListener());
        but_menu_action_rate.setOnMenuItemClickListener(new RateAppItemClickListener());
        but_menu_action_theme_options.setOnMenuItemClickListener(new ShowThemeOptionsClickListener());
        but_menu_action_help.setOnMenuItemClickListener(new HelpItemClickListener());
        but_menu_action_more_apps.setOnMenuItemClickListener(new MoreAppsItemClickListener());
        but_menu_action_record_audios.setOnMenuItemClickListener(new RecordNewAudiosItemClickListener());
    }

    private class FilterClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The null check lets a click arrive before setMenuButtonOptions has been called; such
            // a click is dropped.
            if(menuButtonOptions != null) {
                menuButtonOptions.showFilterFragment();
            }

            // Returning false leaves the click unconsumed, so normal menu item handling still runs
            // after this listener; every listener here does the same.
            return false;
        }
    }

    private class SetListenedClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(menuButtonOptions != null) {
                menuButtonOptions.setAllVoiceNotesAsListened();
            }

            return false;
        }
    }

    private class ShowAdvancedOptionsClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(menuButtonOptions != null) {
                menuButtonOptions.showAdvancedOptions();
            }

            return false;
        }
    }

    private class RateAppItemClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Tries the store app first through the market scheme; if no activity handles it,
            // ActivityNotFoundException sends control to the web fallback.
            try {
                Uri uri = Uri.parse("market://details?id=" + appContext.getResources().getString(R.string.app_play_store_id));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack once the user leaves it;
                // MULTIPLE_TASK together with NEW_DOCUMENT opens it as a separate task entry.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                appContext.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                // Same app id and flags, but as an https page that a browser can open.
                Intent myAppLinkToMarket = rateIntentForUrl("https://play.google.com/store/apps/details");
                appContext.startActivity(myAppLinkToMarket);
            }
            return false;
        }

        private Intent rateIntentForUrl(String url) {
            Uri uri = Uri.parse(String.format("%s?id=%s", url, appContext.getResources().getString(R.string.app_play_store_id)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            return intent;
        }
    }

    private class ShowThemeOptionsClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(menuButtonOptions != null) {
                menuButtonOptions.showThemeOptions();
            }

            return false;
        }
    }

    private class HelpItemClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            String result;
            Uri webpage = Uri.parse(appContext.getResources().getString(R.string.help_url));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
            // resolveActivity checks for a handler before launching, so the failure path shows a
            // toast instead of catching an exception.
            if (webIntent.resolveActivity(appContext.getPackageManager()) != null) {
                appContext.startActivity(webIntent);
                result = "success";
            } else {
                Toast.makeText(appContext, "CANNOT OPEN WEB PAGE: open your browser and go to www.player-help.example", Toast.LENGTH_LONG).show();
                result = "fail";
            }

            // Logged after either branch, with content set to "success" or "fail" depending on
            // whether a handler was found.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            Bundle bundle = new Bundle();
            bundle.putString("content", result);
            firebaseAnalytics.logEvent("help_button", bundle);
            return false;
        }
    }

    private class MoreAppsItemClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The event is logged with an empty bundle before the launch attempt, so it records
            // the tap whether or not a store page opens.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("more_apps_button", bundle);
            try {
                // Quotes the publisher name so a name with spaces stays one search term; for
                // example, the name Acme Labs gives the query pub:"Acme Labs".
                Uri uri = Uri.parse("market://search?q=pub:\"" + appContext.getResources().getString(R.string.app_publisher_name) + "\"");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                appContext.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                // The fallback puts the publisher name into the developer page query unquoted and
                // without the store flags.
                String publisherUrl = "https://play.google.com/store/apps/developer?id=" + appContext.getString(R.string.app_publisher_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(publisherUrl));
                appContext.startActivity(i);
            }
            return false;
        }

        private Intent rateIntentForUrl(String url) {
            Uri uri = Uri.parse(String.format("%s?id=%s", url, appContext.getResources().getString(R.string.app_play_store_id)));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            return intent;
        }
    }

    private class RecordNewAudiosItemClickListener implements MenuItem.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // As with more-apps, the tap is logged with an empty bundle before any page is opened.
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("voice_recorder_button", bundle);
            // The resource holds the recorder app's store package id, which is passed straight to
            // openPlayStorePage.
            String definitionURL = appContext.getResources().getString(R.string.voice_recorder_play_store_id);
            openPlayStorePage(definitionURL);
            return false;
        }

        /**
         * Same market-first, https-fallback pattern as the rate item, but the id comes in as a
         * parameter and both intents get the flags.
         */
        public void openPlayStorePage(String appName){
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=" + appName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                appContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                appContext.startActivity(intent);
            }
        }
    }
}
