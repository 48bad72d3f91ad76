package com.obdatec.utility.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accepts a file when its extension is registered and one of that extension's types has its magic
 * bytes at its offset within the first NUMBER_OF_CHECK_BYTES bytes.
 */
public class FileExtensionValidator {

    protected static final int NUMBER_OF_CHECK_BYTES = 50;

    protected static List<FileType> supportedFileTypes;

    protected static Map<String,Set<FileType>> supportedExtensions = new HashMap<>();

    private FileExtensionValidator() {}

    /**
     * Adds to the extension map without clearing it, so types from earlier calls stay. Passing
     * null empties supportedFileTypes, which makes validation return false, but the map is left as
     * it is.
     */
    public static void setSupportedFileExtension(List<FileType> filetypes){
        supportedFileTypes = filetypes;
        if(filetypes == null)
            return;
        for(FileType fileType:filetypes){
            final String extension = fileType.getExtension();
            Set<FileType> extensions = supportedExtensions.get(extension);
            if(extensions == null)
                extensions = new HashSet<>();
            extensions.add(fileType);
            supportedExtensions.put(extension, extensions);
        }
    }

    /**
     * The four arrays are read in parallel by index. Each must be at least as long as
     * descriptions.
     */
    public static void setSupportedFileExtensionFromResources(final Context context, final int descriptionArray, final int extensionsArray, final int magicWordsArray, final int offsetsArray){

        String[] descriptions = context.getResources().getStringArray(descriptionArray);
        String[] extensions = context.getResources().getStringArray(extensionsArray);
        String[] magicWords = context.getResources().getStringArray(magicWordsArray);
        int[] offsets = context.getResources().getIntArray(offsetsArray);

        final int length = descriptions.length;
        List<FileType> filetypes = new ArrayList<>(length);
        for(int i = 0; i < length; i++) {
            FileType fileType = new FileType();
            fileType.setDescription(descriptions[i]);
            fileType.setExtension(extensions[i]);
            fileType.setMagicWord(magicWords[i]);
            fileType.setOffset(offsets[i]);
            filetypes.add(fileType);
        }

        setSupportedFileExtension(filetypes);
    }



    public static boolean validateFileExtension(final File file, final FileValidatorCondition condition) throws IllegalArgumentException, IOException {

        final String fileName = file.getName();

        if(fileName == null)
            throw new IllegalArgumentException("The file has no name.");

        //get file extension
        String fileExtension = "";
        // The extension is the text after the last dot, for example gz for a.tar.gz. It is matched
        // case-sensitively against the registered extensions.
        if(fileName.contains("."))
            fileExtension = FileUtility.getFileExtensionFromFullName(fileName);

        FileInputStream inputStream = new FileInputStream(file);
        try {
            return validateFileExtension(inputStream, fileExtension, condition);
        } finally {
            inputStream.close();
        }
    }

    public static boolean validateFileExtension(final InputStream inputStream, final String fileExtension, final FileValidatorCondition condition) throws IOException {

        final byte[] bytes = new byte[NUMBER_OF_CHECK_BYTES];

        //initialise the stream if it doesn't allow marking
        boolean isInputStreamMarkSupported = inputStream.markSupported();
        // A FileInputStream without mark support has its channel position saved and restored
        // instead. Other unmarkable streams stay advanced by the bytes read.
        long startingChannelPosition = 0;
        FileChannel channel = null;
        if(isInputStreamMarkSupported) {
            //mark the current stream position. This number of bytes must be at least
            //the number we read plus 100, the limit describes how many bytes can be read from the stream before
            //the reset cannot be done anymore
            inputStream.mark(NUMBER_OF_CHECK_BYTES + 100);
        } else if(inputStream instanceof FileInputStream) {
            FileInputStream fileInputStream = (FileInputStream) inputStream;
            channel = fileInputStream.getChannel();
            startingChannelPosition = channel.position();
        }

        //read NUMBER_OF_CHECK_BYTES, can read less than this and store the number in
        //toCheck, returns -1 if the eos is reached
        int toCheck = inputStream.read(bytes);

        if (toCheck == -1) {
            throw new IOException("End of stream reached.");
        }

        //reset the stream to the starting point, or the channel position if the
        //input stream can't be reset
        if(isInputStreamMarkSupported) {
            inputStream.reset();
        } else if(inputStream instanceof FileInputStream) {
            channel.position(startingChannelPosition);
        }

        boolean isExtensionValidated = false;
        //if any condition needs to be checked do it here
        if(condition != null) {
            byte[] bytesToCheck = new byte[toCheck];
            final byte[] copyOf = Arrays.copyOf(bytes, toCheck);
            if(!condition.check(copyOf))
                return false;
        }

        //if the list of supported extension is not empty check for the validity of the extension
        if(supportedFileTypes != null && !supportedFileTypes.isEmpty()) {

            Set<FileType> supportedExtension = supportedExtensions.get(fileExtension);
            if(supportedExtension == null || supportedExtension.isEmpty())
                return false;

            for (FileType fileType:supportedExtension){
                final int offset = fileType.getOffset();
                final byte[] magicBytes = fileType.getMagicBytes();
                // Types whose magic bytes lie past what was read are skipped. For example, offset
                // 4 with 4 magic bytes needs toCheck of at least 8.
                if (toCheck >= offset + magicBytes.length) {
                    if (Arrays.equals(magicBytes, Arrays.copyOfRange(bytes, offset, magicBytes.length + offset))) {
                        isExtensionValidated = true;
                        break;
                    }
                }
            }
        }

        return isExtensionValidated;
    }


    public interface FileValidatorCondition{
        boolean check(byte[] bytesToCheck);
    }
}
