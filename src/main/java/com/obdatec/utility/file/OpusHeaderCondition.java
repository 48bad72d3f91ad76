package com.obdatec.utility.file;

import com.obdatec.utility.MyUtility;

import java.util.Arrays;

/**
 * Class that is used to check if a file is a Opus audio file.
 */

public class OpusHeaderCondition implements FileExtensionValidator.FileValidatorCondition {

    public static final String OPUS_EXTENSION = "opus";

    public static final String OGG_MAGIC_NUMBERS = "OggS";
    public static final String OPUS_HEADER = "OpusHead";
    public static final int OGG_MN_OFFSET = 0;
    /**
     * An Ogg page header is 27 bytes, plus one segment-table byte on the first page, so the Opus
     * identification header starts at 28.
     */
    public static final int HEADER_OFFSET = 28;

    protected SourceFromFile source;


    public OpusHeaderCondition(SourceFromFile source){
        this.source = source;
    }

    public OpusHeaderCondition(){}

    @Override
    public boolean check(byte[] header) {
        boolean isOpus = false;
        int headerLength = header.length;
        int checkLength = 4;
        // Headers shorter than 4 bytes return false.
        if(headerLength<checkLength){
            //too short to contain the ogg magic numbers
        }else{
            //if it has an ogg header
            byte[] mnBytes = Arrays.copyOfRange(header,0,4);
            if(Arrays.equals(mnBytes,MyUtility.toByteArray(OGG_MAGIC_NUMBERS))){
                //Check if we have the opus header
                if(headerLength < HEADER_OFFSET + OPUS_HEADER.length()){
                    return false;
                }else{

                    byte [] headerBytes = Arrays.copyOfRange(header, HEADER_OFFSET,HEADER_OFFSET+OPUS_HEADER.length());
                    isOpus = Arrays.equals(headerBytes, MyUtility.toByteArray(OPUS_HEADER));
                    // This side effect happens only on a match. It needs a source, which the
                    // no-argument constructor leaves null.
                    if(isOpus && source!=null) source.fileExtension = OPUS_EXTENSION;
                }
            }else{
                isOpus =false;
            }
        }

        return isOpus;
    }
}
