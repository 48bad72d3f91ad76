/*
 * A date-based folder maker that keeps an ordered list of DateProviders. Level 0 is the active
 * provider. Once any level has been set through setDateProvider(provider, level), a listener
 * retries each failing item with levels 1 and up, then restores level 0.
 */
package com.cymeza.customlibrary.file;

import android.content.Context;

import com.cymeza.customlibrary.Utils.timelimitedaction.TimeIntervals;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.virtualfile.NotValidMethodException;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

public class WhatsAppVoiceNotesFolderMaker extends VirtualFolderMakerByDate {

    protected ArrayList<DateProvider> dateProviders;

    public WhatsAppVoiceNotesFolderMaker(BlockingQueue queue, VirtualFile rootFile, Context context, TimeIntervals timeIntervals) {
        super(queue, rootFile, context, timeIntervals);

        // Level 0 starts as the provider from the dateproviders package. No fallback listener
        // exists until setDateProvider(provider, level) is called.
        com.cymeza.customlibrary.file.dateproviders.WhatsAppVNDateProvider whatsAppVNDateProvider = new com.cymeza.customlibrary.file.dateproviders.WhatsAppVNDateProvider();
        super.setDateProvider(whatsAppVNDateProvider);

        dateProviders = new ArrayList<>();
        dateProviders.add(whatsAppVNDateProvider);
    }

    public void setDateProvider(DateProvider dateProvider, int providerLevel) {
        // Pads the list with nulls so that providerLevel becomes a valid index; for example, level
        // 3 on a one-entry list adds three nulls.
        if(dateProviders.size() <= providerLevel){
            for(int i = dateProviders.size(); i < providerLevel + 1;i++){
                dateProviders.add(null);
            }
        }

        dateProviders.set(providerLevel, dateProvider);

        if(providerLevel == 0)
            setDateProvider(dateProviders.get(0));

        // Every call installs a new listener, replacing any listener set earlier through
        // setOnUnableToCreateListener.
        super.setOnUnableToCreateListener(new ChangeProviderOnUnableListener());
    }

    /**
     * Keeps the list's size but clears every entry. Until a provider is set again, each item fails
     * with UnableToCreateException.
     */
    public void resetDateProviders() {
        for(int i = 0; i < dateProviders.size(); i++){
            dateProviders.set(i, null);
        }

        setDateProvider(null);
    }

    /**
     * Invoked while modifyMainFolder holds the permit, so it calls doModifyMainFolder directly. It
     * tries levels from 1 in order, skips null entries, and stops at the first level that throws
     * nothing.
     */
    public class ChangeProviderOnUnableListener implements OnUnableToCreateListener {
        @Override
        public void onUnableToCreate(VirtualFolderMakerByDate folderMaker, VirtualFile path, FileDecorator content) {
            boolean finished = false;
            int i = 1;
            while (!finished) {

                if (i < dateProviders.size()) {

                    DateProvider tmpDateProvider = dateProviders.get(i);
                    if(tmpDateProvider != null) {

                        folderMaker.setDateProvider(tmpDateProvider);
                        try {
                            // If the new DateProvider can modify the folder without exceptions, the search stops
                            folderMaker.doModifyMainFolder(path, content);
                            finished = true;

                        } catch (UnableToCreateException e) {
                            e.printStackTrace();
                        } catch (NotValidMethodException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    finished = true;
                }

                i++;

            }
            // Level 0 is restored whether or not a fallback succeeded; after resetDateProviders,
            // that means null.
            folderMaker.setDateProvider(dateProviders.get(0));
        }
    }
}
