/*
 * Reads the user's date and folder options and applies them to a WhatsAppVoiceNotesListManager.
 * updateOptionsFromUserOptions refreshes the cached DateOptions and FoldersOptions from the values
 * manager. The set methods then turn those cached values into an ordered list of date providers, a
 * list of folder paths and the "ogg" extension setting. Only setAllWAListManagerOptions refreshes
 * before applying; the single-purpose setters use whatever was last loaded.
 */
package com.cymeza.glidedependentlibrary;

import android.content.Context;

import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.customlibrary.file.dateproviders.AddedDateFileDateProvider;
import com.cymeza.customlibrary.file.dateproviders.LastModifiedFileDateProvider;
import com.cymeza.customlibrary.file.dateproviders.LastModifiedFromFileDateProvider;
import com.cymeza.customlibrary.file.dateproviders.WhatsAppVNDateProvider;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.DateOptions;
import com.cymeza.customlibrary.useroption.opusplayer.DatePriorityOption;
import com.cymeza.customlibrary.useroption.opusplayer.FoldersOptions;

import java.util.ArrayList;

public class WAListManagerOptionsSetter {
    protected Context mContext;
    protected String prefName;
    protected UserOptionValuesManager optionValuesManager;
    protected DateOptions dateOptions;
    protected FoldersOptions foldersOptions;

    public WAListManagerOptionsSetter(Context context, String prefName, UserOptionValuesManager valuesManager) {
        this.mContext = context;
        this.prefName = prefName;
        this.optionValuesManager = valuesManager;
        // Both option holders keep their initial values until updateOptionsFromUserOptions is
        // called.
        dateOptions = new DateOptions();
        foldersOptions = new FoldersOptions();
    }

    public void setAllWAListManagerOptions(WhatsAppVoiceNotesListManager waListManager, UserOptionFolderPathsProvider folderPathsProvider) {
        // The refresh comes first so that the three setters below read current user values.
        updateOptionsFromUserOptions();
        setDateOptions(waListManager);
        setFolderOptions(waListManager,folderPathsProvider);
        setFileExtensionOption(waListManager);
    }

    public void setAllWAListManagerOptions(WhatsAppVoiceNotesListManager waListManager) {
        // With a null or empty prefName nothing is applied at all: no date, folder or extension
        // changes.
        if (this.prefName != null && !this.prefName.equals("")) {
            UserOptionFolderPathsProvider userOptionFolderPathsProvider = new UserOptionFolderPathsProvider(mContext, prefName);
            setAllWAListManagerOptions(waListManager, userOptionFolderPathsProvider);
        }
    }

    public void updateOptionsFromUserOptions() {
        dateOptions.updateOptionsValue(optionValuesManager);
        foldersOptions.updateOptionsValue(optionValuesManager);
    }

    /**
     * Uses the cached folder options without refreshing them first.
     */
    public void setFolderOptions(WhatsAppVoiceNotesListManager waListManager) {
        if (this.prefName != null && !this.prefName.equals("")) {
            UserOptionFolderPathsProvider userOptionFolderPathsProvider = new UserOptionFolderPathsProvider(mContext, prefName);
            setFolderOptions(waListManager, userOptionFolderPathsProvider);
        }
    }

    public void setFolderOptions(WhatsAppVoiceNotesListManager waListManager, UserOptionFolderPathsProvider folderPathsProvider) {
        // The casts unbox the stored values, so a null value throws NullPointerException and a
        // non-Boolean value throws ClassCastException.
        boolean waDefaultFolder = (Boolean) this.foldersOptions.getWaFolderOption().getValue();
        boolean additionalFolders = (Boolean) this.foldersOptions.getCustomFolderOption().getValue();
        ArrayList<FilePathWithForbiddenPath> pathsToAdd = new ArrayList<>();
        ArrayList<FilePathWithForbiddenPath> aux;
        // The default WhatsApp paths are added before the custom ones. Null or empty results are
        // skipped, so with both options off an empty list is passed.
        if (waDefaultFolder) {
            aux = WhatsAppVoiceNotesListManager.getVoiceNotesPaths(mContext);
            if (aux != null && aux.size() != 0) {
                pathsToAdd.addAll(aux);
            }
        }
        if (additionalFolders) {
            aux = folderPathsProvider.getFolderPaths();
            if (aux != null && aux.size() != 0) {
                pathsToAdd.addAll(aux);
            }
        }
        waListManager.setVoiceNotesPathsWithForbiddenPaths(pathsToAdd);
    }

    public void setFileExtensionOption(WhatsAppVoiceNotesListManager waListManager) {
        boolean oggValue = (Boolean) this.foldersOptions.getSelectOggOption().getValue();
        // Adds or removes only the "ogg" extension; other extensions are not touched here.
        if (oggValue)
            waListManager.addAdditionalFileExtension("ogg");
        else
            waListManager.removeFileExtension("ogg");
    }

    /**
     * Change date mode based on user options
     */
    public void setDateOptions(WhatsAppVoiceNotesListManager waListManager) {
        //Apply menu option on dates
        boolean fileDateEnabled = (Boolean) this.dateOptions.getFileDateOption().getValue();
        boolean vnDateEnabled = (Boolean) this.dateOptions.getVnDateOption().getValue();
        // Example: file dates on and voice-note dates off gives the three file-based providers at
        // indices 0 to 2. With both off, the providers are left as they were.
        if (fileDateEnabled && !vnDateEnabled) {
            setOnlyFileDate(waListManager);
        } else if (!fileDateEnabled && vnDateEnabled) {
            setOnlyVnDate(waListManager);
        } else if (fileDateEnabled && vnDateEnabled) {
            String datePriority = (String) this.dateOptions.getDatePriorityOption().getValue();
            // When the priority matches neither known value, nothing changes, not even a reset.
            if (DatePriorityOption.VALUE_FILE_FIRST.equals(datePriority)) {
                setFileFirst(waListManager);
            } else if (DatePriorityOption.VALUE_VN_FIRST.equals(datePriority)) {
                setVnFirst(waListManager);
            }
        }
        //If both are false don't change date
    }

    public UserOptionValuesManager getUserOptionValuesManager() {
        return optionValuesManager;
    }

    /**
     * Each helper calls resetDateProviders first, then sets providers by index starting at 0, so
     * the result depends only on the chosen mode.
     */
    private void setOnlyFileDate(WhatsAppVoiceNotesListManager waListManager) {
        waListManager.resetDateProviders();
        waListManager.setDateProvider(new AddedDateFileDateProvider(this.mContext),0);
        waListManager.setDateProvider(new LastModifiedFileDateProvider(this.mContext),1);
        waListManager.setDateProvider(new LastModifiedFromFileDateProvider(),2);
    }

    private void setOnlyVnDate(WhatsAppVoiceNotesListManager waListManager) {
        waListManager.resetDateProviders();
        waListManager.setDateProvider(new WhatsAppVNDateProvider(),0);
    }

    /**
     * Example: voice-note-first puts WhatsAppVNDateProvider at index 0 and the three file
     * providers at 1 to 3; file-first reverses this, putting the voice-note provider at index 3.
     */
    private void setVnFirst(WhatsAppVoiceNotesListManager waListManager) {
        waListManager.resetDateProviders();
        waListManager.setDateProvider(new WhatsAppVNDateProvider(),0);
        waListManager.setDateProvider(new AddedDateFileDateProvider(this.mContext),1);
        waListManager.setDateProvider(new LastModifiedFileDateProvider(this.mContext),2);
        waListManager.setDateProvider(new LastModifiedFromFileDateProvider(),3);
    }

    private void setFileFirst(WhatsAppVoiceNotesListManager waListManager) {
        waListManager.resetDateProviders();
        waListManager.setDateProvider(new AddedDateFileDateProvider(this.mContext),0);
        waListManager.setDateProvider(new LastModifiedFileDateProvider(this.mContext),1);
        waListManager.setDateProvider(new LastModifiedFromFileDateProvider(),2);
        waListManager.setDateProvider(new WhatsAppVNDateProvider(),3);
    }
}
