package com.cymeza.customlibrary.filecopyingfeature.memoryaccess;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.file.sdcard.SdCardFileMaker;
import com.cymeza.customlibrary.file.sdcard.SdCardFileStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileOutputStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileOutputStreamWrapper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Writes to the SD card in two steps. SdCardFileMaker first creates each output file, then
 * SdCardFileStreamProvider opens a stream to it.
 */
public class SdCardFileOutputStreamProvider implements FileOutputStreamProvider
{
    private SdCardFileMaker fileMaker;
    private SdCardFileStreamProvider streamProvider;

    public static boolean isPathOnSdCard(Context context, String path)
    {
        return FileUtility.isPathOnSD(path, context);
    }

    /**
     * Throws IllegalStateException when the file maker cannot find a saved SD card uri.
     */
    public SdCardFileOutputStreamProvider(Context context, String sdCardRootUri) throws IllegalStateException {
        // Create an instance of a SdCardFileMaker
        this.fileMaker = new SdCardFileMaker(context, sdCardRootUri, 0);
        // Check if the sdcard file uri is correctly saved in the shared preferences
        // We need the fileMaker to update its local fields
        if(fileMaker.checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField() == false)
            throw new IllegalStateException("The sd card uri is not saved in the shared preferences");
        // Create a SdCardFileStreamProvider to be able to provide a FileOutputStream for a file located on sd card
        this.streamProvider = new SdCardFileStreamProvider(context, sdCardRootUri, 0);
        streamProvider.checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField();
    }

    /**
     * Returns null rather than throwing when the file cannot be created or the uri check fails.
     * FilesCopier turns that null into an IOException.
     */
    @Override
    public FileOutputStreamWrapper getFileOutputStream(File outputFile) throws FileNotFoundException {
        // Try to create the file. If we receive a null value we stop
        DocumentFile createdFile = fileMaker.createFile(outputFile);
        // The check runs again on every call, and its result gates the stream request below.
        boolean result = streamProvider.checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField();
        if(createdFile != null && result == true)
            return new FileOutputStreamWrapper(streamProvider.getFileOutputStream(outputFile), outputFile.getAbsolutePath());
        else
            return null;
    }
}
