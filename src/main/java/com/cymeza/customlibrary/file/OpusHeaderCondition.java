package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.SourceFromFile;

import java.util.Arrays;

/**
 * Checks if file contains an Ogg Opus header
 */
public class OpusHeaderCondition implements FileExtensionValidator.FileValidatorCondition {

    /*-------------------
            CONSTANTS
    -------------------*/
    public static final String OPUS_EXTENSION = "opus";
    /**
     * "OggS" must sit at offset 0 and "OpusHead" at offset 28, so a match needs at least 28 + 8 =
     * 36 bytes.
     */
    public static final String OGG_MAGIC_NUMBERS = "OggS";
    public static final int OGG_MN_OFFSET = 0;
    public static final String OPUS_HEADER = "OpusHead";
    public static final int HEADER_OFFSET = 28;

    /*----------------------------
     INSTANCE AND CLASS VARIABLES
    ----------------------------*/
    protected SourceFromFile source;

    /*--------------------------
             CONSTRUCTOR
    --------------------------*/
    public OpusHeaderCondition(SourceFromFile source) {
        // With a source set, a match also writes "opus" into its fileExtension.
        this.source = source;
    }
    public OpusHeaderCondition() {

    }

    /*---------------------
            METHODS
    ---------------------*/
    @Override
    public boolean check(byte[] header) {

        /********************
         * File requirements checks
         */
        if (header.length < OGG_MAGIC_NUMBERS.length()) {
            // file is too short to contain header
            return false;
        } else if (! Arrays.equals(Arrays.copyOfRange(
                header,
                OGG_MN_OFFSET,
                OGG_MN_OFFSET + OGG_MAGIC_NUMBERS.length()),
                MyUtility.toByteArray(OGG_MAGIC_NUMBERS))) {
            // file magic numbers is not registered as OggS
            return false;
        }
        else if (header.length < HEADER_OFFSET + OPUS_HEADER.length()) {
            //  file is too short to contain header
            return false;
        }

        /*******************
         * Check opus header
         */
        boolean ok = Arrays.equals(
                Arrays.copyOfRange(
                        header,
                        HEADER_OFFSET,
                        HEADER_OFFSET + OPUS_HEADER.length()),
                MyUtility.toByteArray(OPUS_HEADER));

        // If it is opus and a source has been specified, specify via source that it is an opus file
        if (ok && source != null) {
            // Opus header found! Save it in SourceFromFile
            source.fileExtension = OPUS_EXTENSION;
        }

        // The length checks run before each copyOfRange, since a short array would be padded with
        // zeros instead of failing.
        return ok;
    }
}
