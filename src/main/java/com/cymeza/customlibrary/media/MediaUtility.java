/*
 * Static helpers that look up device codecs for a MIME type and open media sources for probing.
 * The codec lookups check the type's prefix, list every codec on the device, and keep the names
 * that match the requested role (encoder or decoder) and type. Video encoders must also pass a
 * color-format check and a frame-size rule. The get*Codec methods create the first name found.
 * Source methods read a SourceFromFile, trying file path, then URI with a context, then asset
 * descriptor, to build a platform MediaExtractor, a Media3 Ogg extractor or a metadata retriever.
 * Extractors handed back to the caller must be released by the caller.
 */
package com.cymeza.customlibrary.media;

import com.obdatec.mediacodec.android.utility.MediaFormatAudioWrapper;
import com.obdatec.mediacodec.android.utility.MediaFormatVideoWrapper;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.media3.extractor.ogg.OggExtractor;

import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.mediacodec.android.model.media3extractor.Media3MediaExtractor;
import com.cymeza.customlibrary.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and no state is shared, so methods can be called in any order and from
 * separate call sites.
 */
public class MediaUtility {

    /**
     * Takes as input a MediaFormatVideoWrapper which contains the information of the mime type
     * that we want to search with the specified video properties and the boolean which indicates
     * whether we want an encoder or a decoder.
     * It'll scan all the MediaCodecInfo array returned by MediaCodecList#getCodecInfos() and it'll
     * return it (or them, if there are more than one) into a List of String objects.
     *
     * Note 1: The wrapper must include the following information:
     * <ul>
     *     <li>mime type</li>
     * </ul>
     *
     *  Note 2: If isEncoder == true the following information are needed:
     *
     * <ul>
     *     <li>frame width</li>
     *     <li>frame height</li>
     *     <li>color format</li>
     * </ul>
     *
     * @return List<String> containing every codec name found
     */
    public static List<String> getSupportedVideoCodecs(MediaFormatVideoWrapper wrapper, boolean isEncoder, SoftwareCodecFilter filter) throws IllegalArgumentException {

        String mimeType = wrapper.getMimeType();

        if(mimeType == null) {
            throw new IllegalArgumentException("Mime type not specified");
        }

        // The prefix test ignores case, so "VIDEO/avc" passes. Strings shorter than five
        // characters are rejected before substring could throw.
        if( mimeType.length() < 5 ||
                !"video".equalsIgnoreCase(mimeType.substring(0, 5)) ) {
            throw new IllegalArgumentException("Not a video type");
        }

        // Only the mime type is checked here; width, height and color format are read later and
        // only when an encoder is requested.
        return getSupportedVideoCodecsLollipopPlus(wrapper, isEncoder, filter);
    }

    public static MediaCodec getVideoCodec(MediaFormatVideoWrapper wrapper, boolean isEncoder, SoftwareCodecFilter filter) throws IllegalArgumentException, IOException {

        List<String> videoCodecsNameList = getSupportedVideoCodecs(wrapper, isEncoder, filter);

        // An empty result is reported as IllegalArgumentException, not IOException, so callers can
        // tell a format with no codec from a failure to create one.
        if (videoCodecsNameList.size() == 0) {
            throw new IllegalArgumentException("Cannot create codec with this format");
        }

        // The first matching name wins, and names keep MediaCodecList order, so which codec is
        // created depends on the device's listing. For example, if both a hardware and a software
        // codec match, whichever comes first is used.
        return MediaCodec.createByCodecName(videoCodecsNameList.get(0));
    }

    /**
     * Takes as input a MediaFormatAudioWrapper which contains the information of the mime type
     * that we want to search with the specified audio properties and the boolean which indicates
     * whether we want an encoder or a decoder.
     * It'll scan all the MediaCodecInfo array returned by MediaCodecList#getCodecInfos() and it'll
     * return it (or them, if there are more than one) into a List of String objects.
     *
     * Note: The wrapper must include the following information:
     *
     * <ul>
     *     <li>mime type</li>
     * </ul>
     *
     * @return List<String> containing every codec name found
     */
    public static List<String> getSupportedAudioCodecs(MediaFormatAudioWrapper wrapper, boolean isEncoder) throws IllegalArgumentException {

        String mimeType = wrapper.getMimeType();

        if(mimeType == null) {
            throw new IllegalArgumentException("Mime type not specified");
        }

        // Same five-character prefix rule as the video lookup, here for "audio".
        if( mimeType.length() < 5 ||
            !"audio".equalsIgnoreCase(mimeType.substring(0, 5)) ) {
            throw new IllegalArgumentException("Not a audio type");
        }

        return getSupportedAudioCodecsLollipopPlus(wrapper, isEncoder);
    }

    public static MediaCodec getAudioCodec(MediaFormatAudioWrapper wrapper, boolean isEncoder) throws IllegalArgumentException, IOException {

        List<String> audioCodecsNameList = getSupportedAudioCodecs(wrapper, isEncoder);

        if (audioCodecsNameList.size() == 0) {
            throw new IllegalArgumentException("Cannot create codec with this format");
        }

        return MediaCodec.createByCodecName(audioCodecsNameList.get(0));
    }

    public static boolean isAudioFileSupported(SourceFromFile sffFile) {

        // The extractor probe runs first, so a file that no track can be read from is rejected
        // before any MIME lookup.
        boolean canMExtrFromFile = canMediaExtractorGetTrackFromFile(sffFile);
        if (!canMExtrFromFile) {
            return false;
        }

        String mimeType;
        // Lookup order is stored type, then explicit extension, then the extension inside the URI.
        // The result is written back to sffFile, so a later call skips the lookup once a non-empty
        // type was found.
        if ((mimeType = sffFile.mimeType) == null || "".equals(mimeType)) {
            if (sffFile.fileExtension != null && !"".equals(sffFile.fileExtension)) {
                mimeType = getMimeTypeFromExtension(sffFile.fileExtension);
            }
            else if (sffFile.uri != null && !"".equals(sffFile.uri)) {
                mimeType = getMimeTypeFromUrl(sffFile.uri);
            }
            sffFile.mimeType = mimeType;
        }

        boolean retVal = false;
        if (mimeType != null && !"".equals(mimeType) && isAudioMimeType(mimeType)) {
            // Only decoders are searched, and audio filtering compares only the mime type, so the
            // 48000 and 2 passed here do not narrow the result. For example, "audio/mpeg" is
            // supported if any decoder lists that type.
            retVal = (getSupportedAudioCodecs(new MediaFormatAudioWrapper(mimeType, 48000, 2), false).size() != 0);
        }

        return retVal;
    }

    //Interface methods

    public static boolean canMediaExtractorGetTrackFromFile(SourceFromFile sffFile) {
        boolean isFirstTRackCorrect = false;
        AndroidMediaExtractor amExtr = null;
        try {
            // Uses the context stored on sffFile. IOException and IllegalArgumentException are
            // caught and reported as false, while other runtime exceptions still propagate.
            amExtr = getAndroidMediaExtractor(sffFile.mContext, sffFile);
            int firstTrackIndex = getFirstTrackIndex(amExtr.getAndroidLibraryMediaExtractor());
            if (firstTrackIndex >= 0) {
                isFirstTRackCorrect = true;
            }
            // The extractor is only probed, never returned, so it is released on both the success
            // and the failure paths.
            amExtr.release();
        } catch(IOException ioExc) {
            ioExc.printStackTrace();
            if (amExtr != null) amExtr.release();
        } catch(IllegalArgumentException illArgEx) {
            illArgEx.printStackTrace();
            if (amExtr != null) amExtr.release();
        }
        return isFirstTRackCorrect;
    }

    public static String getMimeTypeFromFile(SourceFromFile sffFile) throws IOException, CodecException, IllegalArgumentException {
        // The extractor is opened just to read the first readable track's type and is released
        // before returning. The result is null when no track format can be read.
        AndroidMediaExtractor amExtractor = getAndroidMediaExtractor(sffFile);
        String mimeType = getMimeTypeFromMediaExtractor(amExtractor);
        amExtractor.release();
        return mimeType;
    }

    public static long getDurationInMillisecondsFromMediaMetadataRetriever(Context context, SourceFromFile sffFile) throws IOException {

        // Sources are tried in the same order as for extractors, but the URI branch uses the
        // context argument rather than sffFile.mContext.
        MediaMetadataRetriever mediaMtRetriever = new MediaMetadataRetriever();
        try {
            if (sffFile.filePath != null && !"".equals(sffFile.filePath)) {
                mediaMtRetriever.setDataSource(sffFile.filePath);
            }
            else if (sffFile.uri != null && !"".equals(sffFile.uri) && context != null) {
                mediaMtRetriever.setDataSource(context, Uri.parse(sffFile.uri));
            }
            else if (sffFile.assetFileDescriptor != null) {
                setDataSourceFromAssetFileDescriptor(mediaMtRetriever, sffFile.assetFileDescriptor);
            }
            else {
                mediaMtRetriever.release();
                // This IOException is raised inside the try, so it reaches the generic catch
                // below. Every failure to open therefore surfaces as IOException with the same
                // message.
                throw new IOException("Can't access from this SourceFromFile");
            }

        } catch (IllegalArgumentException illArgExc) {
            illArgExc.printStackTrace();
            mediaMtRetriever.release();
            throw new IOException("Can't access from this SourceFromFile");
        }
        catch (Exception e) {
            mediaMtRetriever.release();
            e.printStackTrace();
            throw new IOException("Can't access from this SourceFromFile");
        }

        // The duration key holds milliseconds as a decimal string. For example, "12345" parses to
        // 12345, while a missing or non-numeric value leaves the result at 0.
        String durationStr = mediaMtRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long durationInt = 0;
        if( durationStr != null && !"".equals(durationStr) ) {
            try {
                durationInt = Long.parseLong(durationStr);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // The retriever is released on this normal path; every failure path above releases it
        // before throwing.
        mediaMtRetriever.release();
        return durationInt;

    }

    /**
     * Reads the duration from the first track whose format can be read, in the units
     * AndroidMediaExtractor reports. The result is 0 when no track is readable.
     */
    public static long getDurationInMicrosecondsFromMediaExtractor(SourceFromFile sffFile) throws IOException, CodecException, IllegalArgumentException {

        AndroidMediaExtractor amExtractor = getAndroidMediaExtractor(sffFile);
        long durationInt = 0;
        int firstTrackIndex = getFirstTrackIndex(amExtractor.getAndroidLibraryMediaExtractor());
        if (firstTrackIndex >= 0) {
            durationInt = amExtractor.getTrackDuration(firstTrackIndex);
        }
        amExtractor.release();
        return durationInt;

    }

    /**
     * Only AndroidMediaExtractor instances are inspected; any other MediaExtractor implementation
     * yields null. The type comes from the first readable track, whatever kind that track is.
     */
    public static String getMimeTypeFromMediaExtractor(MediaExtractor mediaExtractor) {

        String mime = null;

        AndroidMediaExtractor amExtractor;
        if (mediaExtractor instanceof AndroidMediaExtractor) {
            amExtractor = (AndroidMediaExtractor) mediaExtractor;
            android.media.MediaExtractor extr = amExtractor.getAndroidLibraryMediaExtractor();
            int firstTrackIndex = getFirstTrackIndex(extr);
            if (firstTrackIndex >= 0) {
                MediaFormatAudioWrapper mfw = new MediaFormatAudioWrapper(extr.getTrackFormat(firstTrackIndex));
                mime = mfw.getMimeType();
            }
        }
        return mime;
    }

    /**
     * Walks tracks in order and returns the first index whose getTrackFormat does not throw
     * IllegalArgumentException. For example, with three tracks where track 0 throws and track 1
     * succeeds, it returns 1. With zero tracks, or when all of them throw, it returns -1.
     */
    private static int getFirstTrackIndex(android.media.MediaExtractor extractor) {

        boolean isFileCorrect = false;
        int firstTrackIndex = 0;

        while (!isFileCorrect && firstTrackIndex < extractor.getTrackCount()) {
            try {
                extractor.getTrackFormat(firstTrackIndex);
                isFileCorrect = true;
            } catch (IllegalArgumentException ILLException) {
                firstTrackIndex += 1;
            }
        }

        if (!isFileCorrect) {
            firstTrackIndex = -1;
        }

        return firstTrackIndex;
    }

    public static AndroidMediaExtractor getAndroidMediaExtractor(SourceFromFile sffFile) throws IOException, IllegalArgumentException {
        return getAndroidMediaExtractor(sffFile.mContext, sffFile);
    }

    /**
     * Source preference is a non-empty file path, then a URI when a context is given, then an
     * asset descriptor. Only the first usable source is applied, and the same source is recorded
     * on the wrapper.
     */
    public static AndroidMediaExtractor getAndroidMediaExtractor(Context context, SourceFromFile sffFile) throws IOException, IllegalArgumentException {

        android.media.MediaExtractor extractor = new android.media.MediaExtractor();

        AndroidMediaExtractor amExtractor;
        try {
        if (sffFile.filePath != null && !"".equals(sffFile.filePath)) {
            extractor.setDataSource(sffFile.filePath);
            amExtractor = new AndroidMediaExtractor(extractor);
            amExtractor.saveDataSource(sffFile.filePath);
        }
        else if (isUriSourceToBeUsed(context, sffFile)) {
            // The URI is opened with no request headers.
            extractor.setDataSource(context, Uri.parse(sffFile.uri), null);
            amExtractor = new AndroidMediaExtractor(extractor);
            amExtractor.saveDataSource(context, Uri.parse(sffFile.uri));
        }
        else if (sffFile.assetFileDescriptor != null) {
            setDataSourceFromAssetFileDescriptor(extractor, sffFile.assetFileDescriptor);
            amExtractor = new AndroidMediaExtractor(extractor);
            amExtractor.saveDataSource(sffFile.assetFileDescriptor);
        }
        else {
            throw new IOException("Can't access from this SourceFromFile");
        }
        } catch (IOException | RuntimeException e) {
            extractor.release();
            throw e;
        }

        return amExtractor;
    }

    public static Media3MediaExtractor getOggMedia3MediaExtractor(SourceFromFile sffFile) throws IOException, IllegalArgumentException {
        return getOggMedia3MediaExtractor(sffFile.mContext, sffFile);
    }

    /**
     * Unlike the platform path, this builder has no asset-descriptor branch; a source given only
     * as a descriptor ends in IOException.
     */
    public static Media3MediaExtractor getOggMedia3MediaExtractor(Context context, SourceFromFile sffFile) throws IOException {

        Media3MediaExtractor oggMedia3Extr = new Media3MediaExtractor(new OggExtractor(), context);

        if (sffFile.filePath != null && !"".equals(sffFile.filePath)) {
            oggMedia3Extr.setDataSource(sffFile.filePath);
        }
        else if (isUriSourceToBeUsed(context, sffFile)) {
            // The URI is passed as the raw string rather than a parsed Uri.
            oggMedia3Extr.setDataSource(sffFile.uri);
        }
        else {
            throw new IOException("Can't access from this SourceFromFile");
        }

        return oggMedia3Extr;
    }

    /**
     * A URI is used only when it is non-empty and a context exists. Otherwise the caller falls
     * through to its next source option.
     */
    private static boolean isUriSourceToBeUsed(Context context, SourceFromFile sffFile) {
        return sffFile.uri != null && !"".equals(sffFile.uri) && context != null;
    }

    private static void setDataSourceFromAssetFileDescriptor(android.media.MediaExtractor mExtr, AssetFileDescriptor afd) throws IOException {

        // A negative declared length means the length is unknown, so the whole descriptor is read.
        // Otherwise only the range from the start offset is read. For example, offset 100 and
        // length 500 read bytes 100 to 599.
        if (afd.getDeclaredLength() < 0) {
            mExtr.setDataSource(afd.getFileDescriptor());
        } else {
            mExtr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
        }
    }

    private static void setDataSourceFromAssetFileDescriptor(MediaMetadataRetriever mMtDtRetriever, AssetFileDescriptor afd) throws IOException {

        // Same length rule as the extractor overload, applied to the metadata retriever.
        if (afd.getDeclaredLength() < 0) {
            mMtDtRetriever.setDataSource(afd.getFileDescriptor());
        } else {
            mMtDtRetriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
        }

    }

    private static String getMimeTypeFromExtension(String extension) {
        // The extension is expected without a leading dot; MimeTypeMap returns null when it does
        // not know the extension.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static String getMimeTypeFromUrl(String url) {
        // The extension is taken from the end of the URL string. For example, a URI ending in
        // song.mp3 gives "mp3", which maps to "audio/mpeg". The map is queried only when an
        // extension was found.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = null;
        if (extension != null && !"".equals(extension)) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mime;
    }

    // Here all the internal and support methods
    private static List<String> getSupportedAudioCodecsLollipopPlus(MediaFormatAudioWrapper wrapper, boolean isEncoder) throws IllegalArgumentException {

        // ALL_CODECS lists every codec on the device, not just those marked for regular playback.
        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        return getSupportedAudioCodecsFromInfoArray(codecInfos, wrapper, isEncoder);

    }

    private static List<String> getSupportedAudioCodecsFromInfoArray(MediaCodecInfo[] codecInfos, MediaFormatAudioWrapper wrapper, boolean isEncoder) throws IllegalArgumentException {

        List<String> supportedAudioCodecNameList = new ArrayList<>();

        String mimeType = wrapper.getMimeType();

        for(int i = 0; i < codecInfos.length; i++) {

            MediaCodecInfo codecInfo = codecInfos[i];
            // Role must match exactly: an encoder search skips decoders and the reverse.
            if(codecInfo.isEncoder() == isEncoder) {
                // The type comparison ignores case, so the wrapper's type need not match the
                // codec's casing.
                boolean mimeCorrect = checkTypeSupported(mimeType, codecInfo);
                if(mimeCorrect) {
                    supportedAudioCodecNameList.add(codecInfo.getName());
                }
            }
        }
        return supportedAudioCodecNameList;
    }

    private static List<String> getSupportedVideoCodecsFromInfoArray(MediaCodecInfo[] codecInfos, MediaFormatVideoWrapper wrapper, boolean isEncoder, SoftwareCodecFilter filter) throws IllegalArgumentException {

        List<String> supportedVideoCodecNameList = new ArrayList<>();

        String mimeType = wrapper.getMimeType();

        for(int i = 0; i < codecInfos.length; i++) {

            MediaCodecInfo codecInfo = codecInfos[i];
            if(codecInfo.isEncoder() == isEncoder) {

                boolean mimeCorrect = checkTypeSupported(mimeType, codecInfo);

                if (mimeCorrect) {

                    // Decoders are accepted on type alone. Encoders must also support the
                    // requested color format, and hardware encoders must pass the frame-size rule.
                    if (isEncoder) {
                        // The type is lowercased because the earlier match ignored case, and the
                        // capability query needs the type as the codec lists it.
                        MediaCodecInfo.CodecCapabilities capForType = codecInfo.getCapabilitiesForType(mimeType.toLowerCase());
                        boolean colorFormatSupported = checkColorFormat(wrapper, capForType);
                        if (colorFormatSupported) {
                            // The filter is consulted only for encoders, so decoder searches never
                            // use it. Codecs it marks as software skip the frame-size rule.
                            if (filter.isSoftwareCodec(codecInfo)) {
                                //Add it because those are compatible with everything
                                supportedVideoCodecNameList.add(codecInfo.getName());
                            } else if(checkFrameSizes(wrapper)) {
                                    supportedVideoCodecNameList.add(codecInfo.getName());
                                }
                            }
                        }
                    else {
                        supportedVideoCodecNameList.add(codecInfo.getName());
                    }
                }
            }
        }
        return supportedVideoCodecNameList;
    }

    private static List<String> getSupportedVideoCodecsLollipopPlus(MediaFormatVideoWrapper wrapper, boolean isEncoder, SoftwareCodecFilter filter) throws IllegalArgumentException {

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        return getSupportedVideoCodecsFromInfoArray(codecInfos, wrapper, isEncoder, filter);
    }

    private static boolean checkFrameSizes(MediaFormatVideoWrapper wrapper) throws IllegalArgumentException {

        // Integer.MIN_VALUE marks a dimension the wrapper was never given.
        int width = wrapper.getWidth();
        int height = wrapper.getHeight();

        if(width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Frame sizes not specified.");
        }

        // Both sides must be multiples of 16. For example, 1280x720 passes, but 1920x1080 fails
        // because 1080 % 16 is 8.
        return (width % 16) == 0 && (height % 16) == 0;
    }

    private static boolean checkColorFormat(MediaFormatVideoWrapper wrapper, MediaCodecInfo.CodecCapabilities capForType) throws IllegalArgumentException {

        // As with frame sizes, Integer.MIN_VALUE means the color format was not set. This check
        // runs before any size check, so a missing color format is reported first.
        int colorFormat = wrapper.getColorFormat();

        if(colorFormat == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("The color format is not specified.");
        }

        boolean truth = false;
        // A linear scan that stops at the first entry equal to the requested format. The result is
        // false when the codec lists no color formats.
        for (int i = 0; !truth && i < capForType.colorFormats.length; i++) {
            if (colorFormat == capForType.colorFormats[i]) {
                truth = true;
            }
            else {
                truth = false;
            }
        }

        return truth;
    }

    private static boolean checkTypeSupported(String typeToTest, MediaCodecInfo info) {
        String[] supportedTypes = info.getSupportedTypes();

        boolean truth = false;
        // The scan stops at the first case-insensitive match; a codec with no listed types never
        // matches.
        for(int i = 0; !truth && i < supportedTypes.length; i++) {
            truth = typeToTest.equalsIgnoreCase(supportedTypes[i]);
        }

        return truth;
    }

    public static boolean isAudioMimeType(String mimeToCheck) {
        // Uses the same prefix rule as getSupportedAudioCodecs but returns false instead of
        // throwing when the string is short or not audio.
        return mimeToCheck.length() >= 5 && "audio".equalsIgnoreCase(mimeToCheck.substring(0, 5));
    }

    public static boolean isVideoMimeType(String mimeToCheck) {
        // Uses the video counterpart of the audio prefix test, again returning false rather than
        // throwing.
        return mimeToCheck.length() >= 5 && "video".equalsIgnoreCase(mimeToCheck.substring(0, 5));
    }
}
