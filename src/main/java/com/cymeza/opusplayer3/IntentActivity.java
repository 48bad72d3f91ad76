/*
 * Opens an audio file that another app sends or views, and plays it in a small player screen.
 * onCreate restores any saved playback status, initializes ads, and either starts the premium
 * check, which may show a splash activity, or marks the activity to finish. File-scheme Uris first
 * go through a permission request, while other Uris are handled at once by
 * onCreateAfterPermissions. That method builds a SourceFromFile, fixes its MIME type and, when
 * needed, its duration, then validates it. initObjects then creates the AudioPlayer and PlayerUI
 * and reapplies the saved status. Once mustFinish is set, losing window focus outside a
 * configuration change releases the player and finishes the activity.
 */
package com.cymeza.opusplayer3;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.cymeza.customlibrary.GeneralPermissionRequesterWithInfoMessages;
import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.UserPreferenceManager;
import com.cymeza.customlibrary.audioplayer.AudioFocusManager;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.audioplayer.builder.AudioPlayerBuilder;
import com.cymeza.customlibrary.file.FileExtensionValidator;
import com.cymeza.customlibrary.file.OpusHeaderCondition;
import com.cymeza.customlibrary.graphics.ButtonWithState;
import com.cymeza.customlibrary.listmanager.model.statussaver.ListStatus;
import com.cymeza.customlibrary.media.MediaUtility;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.opuslibrary.OpusDecoder;
import com.cymeza.opuslibrary.OpusPlayer;
import com.cymeza.opuslibrary.OpusReader;
import com.cymeza.opusplayer3.billing.OnPremiumShowAdsListener;
import com.cymeza.opusplayer3.billing.PremiumVersionInAppBilling;
import com.cymeza.opusplayer3.splashscreens.IntentSplashScreenActivity;
import com.cymeza.playerlibrary.AudioPlayer;
import com.cymeza.playerlibrary.graphics.PlayerUI;
import com.cymeza.playerlibrary.graphics.TimeShower;

import java.io.IOException;

public class IntentActivity extends AppCompatActivity {

    /**
     * Used below API 33; on newer versions createAndSetPermissionsRequester replaces this list
     * with the single audio media permission.
     */
    private final String[] PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    /**
     * Set after a rotation restore, after the splash was already started, when no ads are to be
     * shown, or when the splash returns. It makes onWindowFocusChanged finish the activity.
     */
    private boolean mustFinish = false;

    /**
     * Saved in every onSaveInstanceState so a recreated activity does not launch the splash a
     * second time.
     */
    public static final String KEY_BUNDLE_SPLASH_STARTED = "OpusPlayerMainActivity.splash_started";
    private boolean splashStarted = false;

    private GeneralPermissionRequesterWithInfoMessages requester;

    private PlayerUI activityUI;
    private AudioPlayer player;
    private UserPreferenceManager preferenceManager;

    private PremiumVersionInAppBilling inAppBilling;

    private static int SPLASH_ACTIVITY_CODE;
    /**
     * Limits read-error toasts to one for the life of this activity.
     */
    private boolean errorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the shared StatusSaverSystem state before any player exists; updatePlayerStatus
        // reads it later.
        if (savedInstanceState != null) {
            StatusSaverSystem.loadStatus(savedInstanceState);
        }
        initializeAdNetworks();
        if (savedInstanceState != null) {
            splashStarted = savedInstanceState.getBoolean(KEY_BUNDLE_SPLASH_STARTED, false);
        }
        // The premium check runs only on a fresh start. "ScreenChange" is written only during
        // configuration changes, so a rotated instance or one whose splash already ran goes
        // straight to mustFinish instead.
        if (!((savedInstanceState != null) && savedInstanceState.getBoolean("ScreenChange", false))
                && !splashStarted) {
            // Check if premium_version
            checkPremiumVersionForAds();
        } else {
            mustFinish = true;
        }
        setContentView(R.layout.activity_intent);
        try {
            // Only file-scheme Uris need the read permission; content and other schemes are opened
            // at once. If the intent carries no Uri, isFileUri throws, and the catch below shows a
            // toast instead.
            if (!isFileUri(getIntent())) {
                onCreateAfterPermissions();
            } else {
                requestReadPermission();
            }
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, getResources().getString(R.string.error_cant_open), Toast.LENGTH_LONG).show();
        }
    }

    private boolean isFileUri(@NonNull Intent intent) throws IllegalArgumentException {
        Uri fileUri = SourceFromFile.getUriFromIntent(intent);
        if (fileUri == null) {
            throw new IllegalArgumentException("Can't retrieve a uri from this Intent");
        }
        return ContentResolver.SCHEME_FILE.equals(fileUri.getScheme());
    }

    private void requestReadPermission() {
        createAndSetPermissionsRequester();
        requester.requestPermissions();
    }

    private void createAndSetPermissionsRequester() {
        String[] permissions = PERMISSIONS;
        // On API 33 and above, only the audio media permission is requested, and it replaces both
        // entries of PERMISSIONS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[] { Manifest.permission.READ_MEDIA_AUDIO };
        }
        requester = new GeneralPermissionRequesterWithInfoMessages(this, permissions, 1000);
        // The file is opened only after every permission is granted, through the same
        // onCreateAfterPermissions path used for non-file Uris.
        requester.setOnAllPermissionsGrantedListener(new GeneralPermissionRequesterWithInfoMessages.OnAllPermissionsGrantedListener() {
            @Override
            public void onAllPermissionsGranted() {
                onCreateAfterPermissions();
            }
        });
        requester.setInformUserSystem(Utility.getInformUserSystemForOpusPlayerMainActivity(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the requester decide whether all permissions were granted and
        // fire the listener above.
        requester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initializeAdNetworks() {
        // WebView does not allow two processes to share one data directory, so a secondary process
        // of this app gets a suffix named after its process before ads create any WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_BUNDLE_SPLASH_STARTED, splashStarted);
        // The saved status and current time are written only for configuration changes; a normal
        // stop keeps only the splash flag.
        if (isChangingConfigurations()) {
            outState.putBoolean("ScreenChange", true);
            setCurrentPlayingTimeInCurrentStatus();
            StatusSaverSystem.saveStatus(outState);
        }
    }

    private void updatePlayerStatus(@NonNull PlayerUI activityUI) {
        ListStatus status = StatusSaverSystem.getStatus();
        // A saved status exists only after a configuration change. The player is prepared and
        // observed in both branches, but only here are the saved time (when non-zero) and the
        // playing state applied again.
        if (status != null) {
            player.prepare();
            activityUI.getObserver().startObserving(player.toString());
            if (status.timeInMilliseconds != 0) {
                activityUI.setPlayer(player);
                activityUI.getPlayer().setTime(new AudioTime(status.timeInMilliseconds));
            }
            if (status.playing) {
                activityUI.forcePlay();
            }
        } else {
            player.prepare();
            activityUI.getObserver().startObserving(player.toString());
        }
    }

    private void setCurrentPlayingTimeInCurrentStatus() {
        // The UI or its player may be missing, for example when the file could not be opened, so
        // the time is stored only when both exist.
        if (activityUI != null) {
            PlayerUI.PlayerUIInterface playerUIInterface = activityUI.getPlayer();
            if (playerUIInterface != null) {
                StatusSaverSystem.setPlayingTime(playerUIInterface.getCurrentTimeInMilliseconds());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the splash returns, the orientation lock taken in startSplashScreenActivity is
        // released, and mustFinish makes the next loss of focus close the activity.
        if (resultCode == SPLASH_ACTIVITY_CODE) {
            try {
                MyUtility.releaseOrientation(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mustFinish = true;
        }
    }

    /**
     * Gets the premium check's answer: if ads are to be shown, the splash is launched once; if
     * not, the activity is marked to finish when it loses focus.
     */
    private class OnInterstitialListener extends OnPremiumShowAdsListener {
        @Override
        protected boolean showAds() {
            if (!splashStarted) {
                startSplashScreenActivity();
            }
            return true;
        }

        @Override
        protected boolean doNotShowAds() {
            mustFinish = true;
            return true;
        }
    }

    private void onCreateAfterPermissions() {
        Intent intent = getIntent();
        // Only SEND and VIEW intents are handled; any other action leaves the screen without a
        // player.
        if (intent.getAction().equals(Intent.ACTION_SEND) || intent.getAction().equals(Intent.ACTION_VIEW)) {

            try {
                // Register supported extensions
                FileExtensionValidator.setSupportedFileExtensionFromResources(this,
                        R.array.supported_file_descriptions,
                        R.array.supported_file_extensions,
                        R.array.supported_file_magic_number,
                        R.array.supported_file_mn_offset);
                // Get fileSource
                SourceFromFile fileSource = SourceFromFile.getSourceFromIntent(intent, this);

                AudioTime duration = null;
                // The MIME type is read from the file contents and overrides the source's value
                // only when it is non-empty. A duration is looked up here only when the media
                // extractor reports none; a CodecException leaves the duration null.
                if (fileSource != null) {
                    try {
                        String mimetype = MediaUtility.getMimeTypeFromFile(fileSource);
                        if (mimetype != null && !"".equals(mimetype)) {
                            fileSource.mimeType = mimetype;
                        }
                        // Retrieve the duration only if the media extractor can't provide it
                        boolean isProvided = isDurationAvailableFromFile(fileSource);
                        if (!isProvided) {
                            duration = tryToRetrieveDuration(fileSource);
                        }
                    } catch (CodecException e) {
                        e.printStackTrace();
                    }

                }
                if (fileSource == null) {
                    Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
                } else {
                    // Validate file extension
                    if (fileSource.fileExtension == null || (fileSource.fileExtension.equals(""))) {
                        // A source without an extension is accepted only if its stream passes the
                        // Opus header check; a source with any extension goes straight to
                        // initObjects.
                        if (FileExtensionValidator.validateFileExtension(fileSource.sourceStream, "", new OpusHeaderCondition(fileSource))) {
                            initObjects(fileSource, duration);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        initObjects(fileSource, duration);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error_retrieving_file), Toast.LENGTH_LONG).show();
            } catch (IllegalStateException | SecurityException e) {
                Toast.makeText(this, getResources().getString(R.string.error_cant_open), Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean isDurationAvailableFromFile(@NonNull SourceFromFile fileSource) throws IOException, CodecException {
        // Counts as available only when the extractor reports a strictly positive duration in
        // microseconds.
        return MediaUtility.getDurationInMicrosecondsFromMediaExtractor(fileSource) > 0;
    }

    private AudioTime getDurationFromOpusDecoder(@NonNull SourceFromFile fileSource) throws IOException {
        AudioTime duration = null;
        byte[] fileData = null;
        // The whole file is read into memory, from the stream first, then the path, then the asset
        // descriptor. After reading the stream, the source is reset before the same object is used
        // to build the player.
        if (fileSource.sourceStream != null) {
            fileData = MyUtility.getFileData(fileSource.sourceStream);
            fileSource.reset();
        } else if (fileSource.filePath != null) {
            fileData = MyUtility.getFileData(fileSource.filePath);
        } else if (fileSource.assetFileDescriptor != null) {
            fileData = MyUtility.getFileData(fileSource.assetFileDescriptor.createInputStream());
        }
        if (fileData != null) {
            long numberOfSamples = OpusDecoder.getTotalGranulePosition(fileData);
            // Ogg Opus granule positions count samples at 48 kHz, so dividing by 48 gives
            // milliseconds; for example, 480000 samples become 10000 ms.
            duration = new AudioTime((long)(numberOfSamples / 48.0));
        }
        return duration;
    }

    private AudioTime getDurationFromMediaRetriever(@Nullable SourceFromFile sourceFile) throws IOException {
        long duration = MediaUtility.getDurationInMillisecondsFromMediaMetadataRetriever(this, sourceFile);
        // A zero or negative duration from the retriever is returned as null, so the caller falls
        // back to the Opus path.
        if (duration > 0) {
            return new AudioTime(duration);
        }
        return null;
    }

    /**
     * Tries the metadata retriever first, and scans the Opus granules only when it gives nothing
     * and the source looks like Opus. An IOException leaves null, and the player is then built
     * without a known duration.
     */
    private AudioTime tryToRetrieveDuration(@NonNull SourceFromFile fileSource) {
        AudioTime duration = null;
        try {
            duration = getDurationFromMediaRetriever(fileSource);
            if (duration == null) {
                if (isOpusFile(fileSource)) {
                    duration = getDurationFromOpusDecoder(fileSource);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return duration;
    }

    /**
     * Any one of these is enough: the "opus" extension, or an "audio/ogg" or "audio/opus" MIME
     * type.
     */
    private boolean isOpusFile(@NonNull SourceFromFile fileSource) {
        return "opus".equals(fileSource.fileExtension) ||
                "audio/ogg".equals(fileSource.mimeType) ||
                "audio/opus".equals(fileSource.mimeType);
    }

    private AudioFocusManager initAudioFocusManager() {
        return AudioFocusManager.getInstance(this);
    }

    /**
     * The order matters: the player must exist before initUI attaches it, and the UI must exist
     * before its observer becomes the player's updater and before updatePlayerStatus runs. Any
     * exception shows a message and finishes the activity.
     */
    private void initObjects(SourceFromFile fileSource, AudioTime duration) {
        try {
            player = getAudioPlayer(fileSource, duration);
            preferenceManager = new UserPreferenceManager(this, getResources().getString(R.string.pref_name));
            initUI();

            player.setUpdater(activityUI.getObserver());

            // The Handler is created on the thread running initObjects, so toasts from player
            // errors are posted back to that thread.
            Handler handler = new Handler();
            player.setErrorInterface(new AudioPlayer.ErrorInterface() {
                @Override
                public void manageError(final int error) {
                    // Error code -10 is skipped, the same value the Opus audio source turns into
                    // end of stream.
                    if (error != -10) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!errorShown) {
                                    errorShown = true;
                                    Toast.makeText(IntentActivity.this,
                                            getResources().getString(R.string.error_while_reading),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });

            updatePlayerStatus(activityUI);

        } catch (Exception e) {
            if (e instanceof AudioPlayer.NotSupportedFileException) {
                Toast.makeText(this, getResources().getString(R.string.error_not_supported), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_creating_audio_player), Toast.LENGTH_LONG).show();
                Toast.makeText(this, getResources().getString(R.string.error_creating_audio_player), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
            finish();
        }
    }

    private AudioPlayer getAudioPlayer(SourceFromFile sourceFile, AudioTime duration) throws IOException, InterruptedException, OpusPlayer.ReaderException, AudioPlayer.NotSupportedFileException, OpusReader.DecoderException {
        return new AudioPlayer(sourceFile, duration, getAudioPlayerBuilder());
    }

    private AudioPlayerBuilder getAudioPlayerBuilder() {
        return Utility.getConfiguredAudioPlayerBuilder();
    }

    private void initUI() {
        // Each provider method gives PlayerUI one view from activity_intent; no ending-time view
        // is provided.
        activityUI = new PlayerUI(this, null, preferenceManager) {
            @Override
            protected SeekBar provideSeekBarView() {
                return findViewById(R.id.progress_bar);
            }

            @Override
            protected TimeShower provideEndingTimeShowerView() {
                return null;
            }

            @Override
            protected ButtonWithState providePlayButtonView() {
                return findViewById(R.id.play_button);
            }

            @Override
            protected ImageView provideStopButtonView() {
                return findViewById(R.id.stop_button);
            }

            @Override
            protected TimeShower provideTimeShowerView() {
                return findViewById(R.id.time_shower);
            }

            @Override
            protected ToggleButton provideOutputStreamButtonView() {
                return findViewById(R.id.out_button);
            }

            @Override
            protected String provideUserPreferenceID() {
                return getResources().getString(R.string.pref_ID_PlayerUI);
            }
        };
        activityUI.setPlayer(player);
        activityUI.setAudioFocusManager(initAudioFocusManager());
        activityUI.setOnButtonPressedListener(new StatusUpdaterButtonPressedListener(this));
    }

    /**
     * Clears the shared status, setting time to zero and playing to false, so a later launch does
     * not resume this file. The player is then released and cleared before finishing.
     */
    private void finishActivity() {
        if (player != null) {
            StatusSaverSystem.setPlayingTime(0);
            StatusSaverSystem.setPlaying(false);
            player.release();
            player = null;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityUI != null) {
            activityUI.onActivityResumed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityUI != null) {
            activityUI.onActivityPaused();
        }
        // User preferences are written on every pause, since preferenceManager exists only once a
        // file has been opened.
        if (preferenceManager != null) {
            preferenceManager.savePreferences();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player may already be null here if finishActivity released it first.
        if (player != null) {
            player.release();
            player = null;
        }
        if (inAppBilling != null) {
            inAppBilling.onDestroy();
            inAppBilling = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        boolean isChangingConfigurations = isChangingConfigurations();
        // Finishes only when the activity is flagged, has lost focus and is not being recreated
        // for a configuration change.
        if (!hasFocus && mustFinish && !isChangingConfigurations) {
            finishActivity();
        }
    }

    private void checkPremiumVersionForAds() {
        inAppBilling = new PremiumVersionInAppBilling(
                this,
                OpusPlayerMainActivity.PREMIUM_SKU,
                new OnInterstitialListener(),
                true);
    }

    private void startSplashScreenActivity() {
        // The splash is launched only while the activity is resumed; otherwise splashStarted stays
        // false and the launch is not retried here.
        if (getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
            int orientation = -1;
            try {
                orientation = MyUtility.lockOrientation(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            Intent splashActivity = new Intent(this, IntentSplashScreenActivity.class);
            // The locked orientation, or -1 if locking failed, is passed to the splash.
            startActivityForResult(splashActivity.putExtra("com.cymeza.opusplayer.orientation", orientation), SPLASH_ACTIVITY_CODE);
            splashStarted = true;
        }
    }
}
