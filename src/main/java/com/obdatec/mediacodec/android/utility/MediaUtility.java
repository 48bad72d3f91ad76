/*
 * Static helpers that connect file sources to Android's media stack. They open a SourceFromFile as
 * a platform MediaExtractor or as a Media3 Ogg extractor, read track mime types, durations and
 * audio track indexes, and pick codecs from the device's MediaCodecList. Sources are tried in a
 * fixed order: file path first, then a URI when a Context is available, then an
 * AssetFileDescriptor; the Ogg path has no descriptor branch. Codec lookup keeps listed codecs by
 * encoder or decoder role and declared mime type, and video encoders get extra colour-format,
 * software and frame-size checks. Probing methods release the extractor they open before returning
 * normally, while any extractor that is returned belongs to the caller.
 */
package com.obdatec.mediacodec.android.utility;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.media3.extractor.ogg.OggExtractor;

import com.obdatec.mediacodec.AudioSampleFormat;
import com.obdatec.mediacodec.android.model.AndroidFromMediaExtractorMediaCodecConfigurator;
import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec;
import com.obdatec.mediacodec.android.model.codec.LollipopPlusAndroidMediaCodec;
import com.obdatec.mediacodec.android.model.codec.MediaCodecConfiguringData;
import com.obdatec.mediacodec.android.model.media3extractor.Media3MediaExtractor;
import com.obdatec.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.utility.file.SourceFromFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaUtility {
    /**
     * Checks the mime type by its first five characters, ignoring case, before searching. For
     * example "video/avc" and "VIDEO/hevc" pass, while "vid" is too short and throws. A null mime
     * type also throws IllegalArgumentException rather than returning an empty list.
     */
    public static List<String> getSupportedVideoCodecs(MediaFormatVideoWrapper mediaFormatVideoWrapper, boolean lookForEncoders, SoftwareCodecFilter softwareElementManager, boolean isForJobQueue) throws IllegalArgumentException {
        String mimeType = mediaFormatVideoWrapper.getMimeType();
        if (mimeType == null) {
            throw new IllegalArgumentException("Mime type not specified");
        } else {
            if (mimeType.length() < 5 || !"video".equalsIgnoreCase(mimeType.substring(0, 5))) {
                throw new IllegalArgumentException("Not a video type");
            }
        }
        return getSupportedVideoCodecsLollipopPlus(mediaFormatVideoWrapper, lookForEncoders, softwareElementManager, isForJobQueue);
    }

    public static MediaCodec getVideoCodec(MediaFormatVideoWrapper mediaFormatVideoWrapper, boolean lookForEncoders, SoftwareCodecFilter softwareElementManager, boolean isForJobQueue) throws IllegalArgumentException, IOException {
        // The returned names follow MediaCodecList order, so the codec created is the first one
        // listed that passed every filter. An empty list is turned into an
        // IllegalArgumentException instead of an index error.
        List<String> codecs = getSupportedVideoCodecs(mediaFormatVideoWrapper, lookForEncoders, softwareElementManager, isForJobQueue);
        if (codecs.size() == 0) {
            throw new IllegalArgumentException("Cannot create codec with this format");
        }
        return MediaCodec.createByCodecName(codecs.get(0));
    }

    /**
     * Same prefix check as for video, but on "audio". The search then matches on mime type and
     * role only.
     */
    public static List<String> getSupportedAudioCodecs(MediaFormatAudioWrapper mediaFormatAudioWrapper, boolean lookForEncoders) throws IllegalArgumentException {
        String mimeType = mediaFormatAudioWrapper.getMimeType();
        if (mimeType == null) {
            throw new IllegalArgumentException("Mime type not specified");
        } else {
            if (mimeType.length() < 5 || !"audio".equalsIgnoreCase(mimeType.substring(0, 5))) {
                throw new IllegalArgumentException("Not a audio type");
            }
        }
        return getSupportedAudioCodecsLollipopPlus(mediaFormatAudioWrapper, lookForEncoders);
    }

    public static MediaCodec getAudioCodec(MediaFormatAudioWrapper mediaFormatAudioWrapper, boolean lookForEncoders) throws IllegalArgumentException, IOException {
        List<String> codecs = getSupportedAudioCodecs(mediaFormatAudioWrapper, lookForEncoders);
        if (codecs.size() == 0) {
            throw new IllegalArgumentException("Cannot create codec with this format");
        }
        return MediaCodec.createByCodecName(codecs.get(0));
    }

    /**
     * Returns true only if the extractor finds a readable track and at least one decoder declares
     * the resolved mime type. The mime type comes from the source's own field first, then from the
     * file extension. If no extension is set, it comes from the URI. A non-empty extension with an
     * unknown mapping does not fall back to the URI. The probe format's 48000 Hz and 2 channels do
     * not affect the result, because codec matching uses only the mime type.
     */
    public static boolean isAudioFileSupported(SourceFromFile sourceFromFile) {
        boolean isSupported = false;
        if (canMediaExtractorGetTrackFromFile(sourceFromFile)) {
            String mimeType = sourceFromFile.mimeType;
            if (mimeType == null || "".equals(mimeType)) {
                if (sourceFromFile.fileExtension != null && !"".equals(sourceFromFile.fileExtension)) {
                    mimeType = MediaUtility.getMimeTypeFromExtension(sourceFromFile.fileExtension);
                } else if (sourceFromFile.uri != null && !"".equals(sourceFromFile.uri)) {
                    mimeType = MediaUtility.getMimeTypeFromUrl(sourceFromFile.uri);
                }
            }
            if (mimeType != null && !"".equals(mimeType) && MediaUtility.isAudioMimeType(mimeType)) {
                // lookForEncoders is false, so only decoders are counted.
                isSupported = MediaUtility.getSupportedAudioCodecs(new MediaFormatAudioWrapper(mimeType, 48000, 2), false).size() != 0;
            }
        }
        return isSupported;
    }

    /**
     * Any IOException while opening or probing gives false after the extractor is released. A
     * RuntimeException thrown while setting the data source is released inside
     * getAndroidMediaExtractor and then propagates out of this method.
     */
    public static boolean canMediaExtractorGetTrackFromFile(SourceFromFile sourceFromFile) {
        AndroidMediaExtractor androidMediaExtractor = null;
        boolean canGet;
        try {
            androidMediaExtractor = MediaUtility.getAndroidMediaExtractor(sourceFromFile);
            // Index 0 or above means at least one track's format could be read.
            canGet = MediaUtility.getFirstTrackIndex(androidMediaExtractor.getAndroidLibraryMediaExtractor()) >= 0;
            androidMediaExtractor.release();
        } catch (IOException e1) {
            canGet = false;
            e1.printStackTrace();
            if (androidMediaExtractor != null) {
                androidMediaExtractor.release();
            }
        }
        return canGet;
    }

    /**
     * Returns the mime type of the first readable track, whether it is audio or video, or null
     * when no track can be read.
     */
    public static String getMimeTypeFromFile(SourceFromFile sourceFromFile) throws IOException, CodecException {
        AndroidMediaExtractor androidMediaExtractor = MediaUtility.getAndroidMediaExtractor(sourceFromFile);
        String mimeType = MediaUtility.getMimeTypeFromMediaExtractor(androidMediaExtractor);
        androidMediaExtractor.release();
        return mimeType;
    }

    /**
     * Returns the container's duration in milliseconds as reported by MediaMetadataRetriever, or 0
     * when the value is missing or not numeric. The source order is: file path; otherwise the URI,
     * which needs a non-null Context; otherwise the AssetFileDescriptor.
     */
    public static long getDurationFromMediaMetadataRetriever(Context context, SourceFromFile sourceFromFile) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (sourceFromFile.filePath != null && !"".equals(sourceFromFile.filePath)) {
                mmr.setDataSource(sourceFromFile.filePath);
            } else if (sourceFromFile.uri == null || "".equals(sourceFromFile.uri) || context == null) {
                if (sourceFromFile.assetFileDescriptor != null) {
                    setDataSourceFromAssetFileDescriptor(mmr, sourceFromFile.assetFileDescriptor);
                } else {
                    mmr.release();
                    throw new IOException("Can't access from this SourceFromFile");
                }
            } else {
                mmr.setDataSource(context, Uri.parse(sourceFromFile.uri));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mmr.release();
            throw new IOException("Can't access from this SourceFromFile");
        } catch (Exception e) {
            mmr.release();
            e.printStackTrace();
            throw new IOException("Can't access from this SourceFromFile");
        }

        // The metadata value is a decimal string. For example "183000" parses to 183000 ms.
        String durationString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long duration = 0;
        if (durationString != null && !"".equals(durationString)) {
            try {
                duration = Long.parseLong(durationString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        mmr.release();
        return duration;
    }

    /**
     * The value comes from the first track whose format can be read, not from the longest track.
     * It is 0 when there is no such track.
     */
    public static long getDurationInMicrosecondsFromMediaExtractor(SourceFromFile sourceFromFile) throws IOException, CodecException {
        AndroidMediaExtractor androidMediaExtractor = MediaUtility.getAndroidMediaExtractor(sourceFromFile);
        int trackIndex = getFirstTrackIndex(androidMediaExtractor.getAndroidLibraryMediaExtractor());
        long duration;
        if (trackIndex >= 0) {
            duration = androidMediaExtractor.getTrackDuration(trackIndex);
        } else {
            duration = 0;
        }
        androidMediaExtractor.release();
        return duration;
    }

    public static String getMimeTypeFromMediaExtractor(AndroidMediaExtractor androidMediaExtractor) {
        String mimeType = null;
        MediaExtractor mediaExtractor = androidMediaExtractor.getAndroidLibraryMediaExtractor();
        int trackIndex = getFirstTrackIndex(mediaExtractor);
        if (trackIndex >= 0) {
            // The audio wrapper is used here only to read the mime key, so video tracks are
            // reported the same way.
            mimeType = new MediaFormatAudioWrapper(mediaExtractor.getTrackFormat(trackIndex)).getMimeType();
        }
        return mimeType;
    }

    /**
     * Only AndroidMediaExtractor instances are inspected; any other implementation gives null.
     * Readable tracks are walked in order, and the first mime type starting with "audio" wins. For
     * example, with video/avc at 0 and audio/mp4a-latm at 1, the result is audio/mp4a-latm. The
     * prefix test is case-sensitive.
     */
    public static String getMimeTypeOfAudioTrackFromMediaExtractor(com.obdatec.mediacodec.model.mediaextractor.MediaExtractor mediaExtractor) {
        String mimeType = null;
        if (mediaExtractor instanceof AndroidMediaExtractor) {
            MediaExtractor androidLibraryExtractor = ((AndroidMediaExtractor) mediaExtractor).getAndroidLibraryMediaExtractor();
            int trackIndex = getFirstTrackIndex(androidLibraryExtractor);
            while (trackIndex >= 0) {
                String trackMimeType = new MediaFormatAudioWrapper(androidLibraryExtractor.getTrackFormat(trackIndex)).getMimeType();
                if (trackMimeType != null && trackMimeType.startsWith("audio")) {
                    mimeType = trackMimeType;
                    break;
                }
                // The search resumes after the current index; getNextTrackIndex returns -1 past
                // the last track, which ends the loop.
                trackIndex = getNextTrackIndex(androidLibraryExtractor, trackIndex + 1);
            }
        }
        return mimeType;
    }

    /**
     * Walks the tracks the same way as the mime lookup above but returns the index, or -1 when no
     * readable track is audio.
     */
    public static int getTrackIndexOfAudioTrackFromMediaExtractor(AndroidMediaExtractor androidMediaExtractor) {
        int trackIndex = -1;
        MediaExtractor androidLibraryExtractor = androidMediaExtractor.getAndroidLibraryMediaExtractor();
        int currentIndex = getFirstTrackIndex(androidLibraryExtractor);
        while (currentIndex >= 0) {
            String trackMimeType = new MediaFormatAudioWrapper(androidLibraryExtractor.getTrackFormat(currentIndex)).getMimeType();
            if (trackMimeType != null && trackMimeType.startsWith("audio")) {
                trackIndex = currentIndex;
                break;
            }
            currentIndex = getNextTrackIndex(androidLibraryExtractor, currentIndex + 1);
        }
        return trackIndex;
    }

    /**
     * Returns the lowest index whose format the extractor can read, skipping indexes that throw
     * IllegalArgumentException. For example, with three tracks where track 0 throws, the result is
     * 1. With zero tracks, or when every track throws, the result is -1.
     */
    private static int getFirstTrackIndex(MediaExtractor mediaExtractor) {
        int index = -1;
        boolean trackFound = false;
        int i = 0;
        int numberOfTracks = mediaExtractor.getTrackCount();
        while (!trackFound && i < numberOfTracks) {
            try {
                mediaExtractor.getTrackFormat(i);
                index = i;
                trackFound = true;
            } catch (IllegalArgumentException e) {
                i++;
            }
        }
        return index;
    }

    /**
     * Same scan as getFirstTrackIndex, but it starts at startingIndex. A starting index at or
     * beyond the track count returns -1 at once.
     */
    private static int getNextTrackIndex(MediaExtractor mediaExtractor, int startingIndex) {
        int index = -1;
        boolean trackFound = false;
        int i = startingIndex;
        int numberOfTracks = mediaExtractor.getTrackCount();
        while (!trackFound && i < numberOfTracks) {
            try {
                mediaExtractor.getTrackFormat(i);
                index = i;
                trackFound = true;
            } catch (IllegalArgumentException e) {
                i++;
            }
        }
        return index;
    }

    /**
     * Takes the Context from the source itself, so a source without mContext can only be opened by
     * path or descriptor.
     */
    public static AndroidMediaExtractor getAndroidMediaExtractor(SourceFromFile sourceFromFile) throws IOException {
        return getAndroidMediaExtractor(sourceFromFile.mContext, sourceFromFile);
    }

    /**
     * Fills the caller's extractor instead of creating a new one, again using the source's own
     * Context.
     */
    public static AndroidMediaExtractor getAndroidMediaExtractor(MediaExtractor mediaExtractor, SourceFromFile sourceFromFile) throws IOException {
        return getAndroidMediaExtractor(sourceFromFile.mContext, mediaExtractor, sourceFromFile);
    }

    /**
     * Creates a new platform extractor and returns it wrapped; the caller must release the
     * wrapper. If setting the data source fails with an IOException or RuntimeException, the new
     * extractor is released before the exception is rethrown.
     */
    public static AndroidMediaExtractor getAndroidMediaExtractor(Context context, SourceFromFile sourceFromFile) throws IOException {
        MediaExtractor androidLibraryMediaExtractor = new MediaExtractor();
        try {
        if (sourceFromFile.filePath != null && !"".equals(sourceFromFile.filePath)) {
            androidLibraryMediaExtractor.setDataSource(sourceFromFile.filePath);
        } else if (sourceFromFile.uri == null || "".equals(sourceFromFile.uri) || context == null) {
            if (sourceFromFile.assetFileDescriptor != null) {
                MediaUtility.setDataSourceFromAssetFileDescriptor(androidLibraryMediaExtractor, sourceFromFile.assetFileDescriptor);
            } else {
                throw new IOException("Can't access from this SourceFromFile");
            }
        } else {
            // The null third argument means no extra request headers are sent for the URI.
            androidLibraryMediaExtractor.setDataSource(context, Uri.parse(sourceFromFile.uri), null);
        }
        } catch (IOException | RuntimeException e) {
            androidLibraryMediaExtractor.release();
            throw e;
        }
        return new AndroidMediaExtractor(androidLibraryMediaExtractor);
    }

    /**
     * Uses the same source order as the three-argument overload, but on an extractor supplied by
     * the caller. On failure that extractor is not released here and stays with the caller.
     */
    public static AndroidMediaExtractor getAndroidMediaExtractor(Context context, MediaExtractor androidLibraryMediaExtractor, SourceFromFile sourceFromFile) throws IOException {
        if (sourceFromFile.filePath != null && !"".equals(sourceFromFile.filePath)) {
            androidLibraryMediaExtractor.setDataSource(sourceFromFile.filePath);
        } else if (sourceFromFile.uri == null || "".equals(sourceFromFile.uri) || context == null) {
            if (sourceFromFile.assetFileDescriptor != null) {
                setDataSourceFromAssetFileDescriptor(androidLibraryMediaExtractor, sourceFromFile.assetFileDescriptor);
            } else {
                throw new IOException("Can't access from this SourceFromFile");
            }
        } else {
            androidLibraryMediaExtractor.setDataSource(context, Uri.parse(sourceFromFile.uri), null);
        }
        return new AndroidMediaExtractor(androidLibraryMediaExtractor);
    }

    /**
     * Builds an audio format from the given rate, channels and bit rate, and creates the first
     * decoder listed for that mime type. The codec is returned wrapped together with default
     * decoder configuring data built from the same format. An unknown mime type, or one that is
     * not audio, surfaces as IllegalArgumentException.
     */
    public static AndroidMediaCodec getAndroidDecoderMediaCodec(String mimeType, int sampleRate, int numberOfChannels, int bitRate) throws IOException, IllegalArgumentException {
        MediaFormatAudioWrapper mediaFormatAudioWrapper = new MediaFormatAudioWrapper(mimeType, sampleRate, numberOfChannels);
        mediaFormatAudioWrapper.setBitRate(bitRate);
        MediaCodec mediaCodec = getAudioCodec(mediaFormatAudioWrapper, false);
        MediaCodecConfiguringData mediaCodecConfiguringData = getDefaultConfiguringDataForDecoder(mediaFormatAudioWrapper.getMediaFormat());
        return new LollipopPlusAndroidMediaCodec(mediaCodec, mediaCodecConfiguringData);
    }

    /**
     * No descrambler, crypto or output surface is set. Flags of 0 leave out
     * MediaCodec.CONFIGURE_FLAG_ENCODE, which is what makes a configuration a decoder one.
     */
    public static MediaCodecConfiguringData getDefaultConfiguringDataForDecoder(MediaFormat mediaFormat) {
        MediaCodecConfiguringData mediaCodecConfiguringData = new MediaCodecConfiguringData();
        mediaCodecConfiguringData.descrambler = null;
        mediaCodecConfiguringData.crypto = null;
        mediaCodecConfiguringData.format = mediaFormat;
        mediaCodecConfiguringData.surface = null;
        mediaCodecConfiguringData.flags = 0;
        return mediaCodecConfiguringData;
    }

    /**
     * Unlike the walks above, this one reads KEY_MIME directly and needs the "audio/" prefix
     * including the slash. Unreadable tracks are logged and skipped. For example, tracks
     * [video/avc, unreadable, audio/opus] give 2, and a file with no audio track gives -1.
     */
    public static int getFirstAudioTrackIndex(MediaExtractor mediaExtractor) {
        boolean audioTrackFound;
        int index = 0;
        boolean searchCompleted = false;
        int numberOfTracks = mediaExtractor.getTrackCount();
        while (!searchCompleted && index < numberOfTracks) {
            try {
                MediaFormat format = mediaExtractor.getTrackFormat(index);
                String mime = format.getString(MediaFormat.KEY_MIME);
                audioTrackFound = mime != null && mime.startsWith("audio/");
                if (audioTrackFound) {
                    searchCompleted = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The index only advances while the search is still open, so on a match it stays on
            // the audio track.
            if (!searchCompleted) {
                index++;
            }
        }
        if (!searchCompleted) {
            index = -1;
        }
        return index;
    }
    /**
     * The configurator hands the extractor's track format to the generic codec. The track is then
     * selected on the extractor, so configuring and selecting always refer to the same track
     * index.
     */
    public static void configureMediaCodecFromMediaExtractorForTrack(int trackIndex, com.obdatec.mediacodec.model.mediaextractor.MediaExtractor mediaExtractor, com.obdatec.mediacodec.model.codec.MediaCodec mediaCodec) throws CodecException {
        AndroidFromMediaExtractorMediaCodecConfigurator mediaCodecConfigurator = new AndroidFromMediaExtractorMediaCodecConfigurator(mediaCodec);
        mediaExtractor.configureMediaCodecForTrack(trackIndex, mediaCodecConfigurator);
        mediaExtractor.selectTrack(trackIndex);
    }

    /**
     * Uses the source's own Context; the overload below decides which input is used.
     */
    public static Media3MediaExtractor getOggMedia3MediaExtractor(SourceFromFile sourceFromFile) throws IOException, IllegalArgumentException {
        return getOggMedia3MediaExtractor(sourceFromFile.mContext, sourceFromFile);
    }

    /**
     * Parses the input with Media3's OggExtractor instead of the platform extractor. Only a file
     * path or a URI with a Context can be used. Sources that have only an AssetFileDescriptor get
     * an IOException.
     */
    public static Media3MediaExtractor getOggMedia3MediaExtractor(Context context, SourceFromFile sourceFromFile) throws IOException {
        Media3MediaExtractor media3MediaExtractor = new Media3MediaExtractor(new OggExtractor(), context);
        if (sourceFromFile.filePath != null && !"".equals(sourceFromFile.filePath)) {
            media3MediaExtractor.setDataSource(sourceFromFile.filePath);
        } else if (isUriSourceToBeUsed(context, sourceFromFile)) {
            media3MediaExtractor.setDataSource(sourceFromFile.uri);
        } else {
            throw new IOException("Can't access from this SourceFromFile");
        }
        return media3MediaExtractor;
    }
    /**
     * A URI counts only when it is non-empty and a Context exists to resolve it.
     */
    private static boolean isUriSourceToBeUsed(Context context, SourceFromFile sourceFromFile) {
        return sourceFromFile.uri != null && !"".equals(sourceFromFile.uri) && context != null;
    }

    /**
     * A negative declared length, such as AssetFileDescriptor.UNKNOWN_LENGTH, means the descriptor
     * covers the whole file. Otherwise only the range from the start offset for the declared
     * length is read, which matters for entries packed inside a larger file.
     */
    private static void setDataSourceFromAssetFileDescriptor(MediaExtractor androidLibraryMediaExtractor, AssetFileDescriptor assetFileDescriptor) throws IOException {
        if (assetFileDescriptor.getDeclaredLength() < 0) {
            androidLibraryMediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor());
        } else {
            androidLibraryMediaExtractor.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
        }
    }

    /**
     * Same range rule as the extractor version, applied to the metadata retriever.
     */
    private static void setDataSourceFromAssetFileDescriptor(MediaMetadataRetriever mmr, AssetFileDescriptor assetFileDescriptor) throws IOException {
        if (assetFileDescriptor.getDeclaredLength() < 0) {
            mmr.setDataSource(assetFileDescriptor.getFileDescriptor());
        } else {
            mmr.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
        }
    }

    /**
     * MimeTypeMap returns null for an extension it does not know, which isAudioFileSupported
     * treats as unsupported.
     */
    private static String getMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The extension is taken from the URL's last path segment. For example "/music/song.mp3" gives
     * "mp3", which maps to "audio/mpeg". A URL with no extension gives null without a map lookup.
     */
    private static String getMimeTypeFromUrl(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null && !"".equals(extension)) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * ALL_CODECS lists every codec on the device, not only those suited to regular playback, so
     * the returned list can be longer than with REGULAR_CODECS.
     */
    private static List<String> getSupportedAudioCodecsLollipopPlus(MediaFormatAudioWrapper mediaFormatAudioWrapper, boolean lookForEncoders) throws IllegalArgumentException {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        return getSupportedAudioCodecsFromInfoArray(mediaCodecList.getCodecInfos(), mediaFormatAudioWrapper, lookForEncoders);
    }

    /**
     * Keeps codecs whose role matches lookForEncoders and that declare the mime type. The order is
     * the platform list order.
     */
    private static List<String> getSupportedAudioCodecsFromInfoArray(MediaCodecInfo mediaCodecInfos[], MediaFormatAudioWrapper mediaFormatAudioWrapper, boolean lookForEncoders) throws IllegalArgumentException {
        List<String> retList = new ArrayList<String>();
        String mimeType = mediaFormatAudioWrapper.getMimeType();
        for (int i = 0; i < mediaCodecInfos.length; i++) {
            MediaCodecInfo mediaCodecInfo = mediaCodecInfos[i];
            if (mediaCodecInfo.isEncoder() == lookForEncoders && checkTypeSupported(mimeType, mediaCodecInfo)) {
                retList.add(mediaCodecInfo.getName());
            }
        }
        return retList;
    }
    /**
     * Decoders are kept on role and mime type alone. Encoders must also support the requested
     * colour format. A software encoder, as judged by softwareElementManager, is kept only when
     * isForJobQueue is false and skips the frame-size check. Any other encoder needs width and
     * height that are multiples of 16. An encoder that reaches these checks with an unset colour
     * format or frame size makes the whole search throw.
     */
    private static List<String> getSupportedVideoCodecsFromInfoArray(MediaCodecInfo mediaCodecInfos[], MediaFormatVideoWrapper mediaFormatVideoWrapper, boolean lookForEncoders, SoftwareCodecFilter softwareElementManager, boolean isForJobQueue) throws IllegalArgumentException {
        List<String> retList = new ArrayList<String>();
        String mimeType = mediaFormatVideoWrapper.getMimeType();
        for (int i = 0; i < mediaCodecInfos.length; i++) {
            MediaCodecInfo mediaCodecInfo = mediaCodecInfos[i];
            if (mediaCodecInfo.isEncoder() == lookForEncoders && checkTypeSupported(mimeType, mediaCodecInfo)) {
                if (lookForEncoders) {
                    // Capabilities are looked up with the lower-cased mime type, because the type
                    // check above ignores case but this lookup does not.
                    MediaCodecInfo.CodecCapabilities codecCapabilities = mediaCodecInfo.getCapabilitiesForType(mimeType.toLowerCase());
                    if (checkColorFormat(mediaFormatVideoWrapper, codecCapabilities)) {
                        if (softwareElementManager.isSoftwareCodec(mediaCodecInfo)) {
                            if (!isForJobQueue) {
                                retList.add(mediaCodecInfo.getName());
                            }
                        } else if (checkFrameSizes(mediaFormatVideoWrapper)) {
                            retList.add(mediaCodecInfo.getName());
                        }
                    }
                } else {
                    retList.add(mediaCodecInfo.getName());
                }
            }
        }
        return retList;
    }
    private static List<String> getSupportedVideoCodecsLollipopPlus(MediaFormatVideoWrapper mediaFormatVideoWrapper, boolean lookForEncoders, SoftwareCodecFilter softwareElementManager, boolean isForJobQueue) throws IllegalArgumentException {
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        return getSupportedVideoCodecsFromInfoArray(mediaCodecList.getCodecInfos(), mediaFormatVideoWrapper, lookForEncoders, softwareElementManager, isForJobQueue);

    }

    /**
     * Integer.MIN_VALUE marks a dimension as unset and causes an exception. Otherwise both sides
     * must be divisible by 16. For example, 1280x720 passes because 720 % 16 = 0, while 1920x1080
     * fails because 1080 % 16 = 8.
     */
    private static boolean checkFrameSizes(MediaFormatVideoWrapper mediaFormatVideoWrapper) throws IllegalArgumentException {
        boolean frameSizesOk = false;
        int width = mediaFormatVideoWrapper.getWidth();
        int height = mediaFormatVideoWrapper.getHeight();
        if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Frame sizes not specified.");
        } else {
            frameSizesOk = width % 16 == 0;
            if (frameSizesOk) {
                frameSizesOk = height % 16 == 0;
            }
        }
        return frameSizesOk;
    }
    /**
     * Integer.MIN_VALUE marks the colour format as unset and causes an exception. Otherwise the
     * codec's colour formats are scanned, and the scan stops at the first exact match.
     */
    private static boolean checkColorFormat(MediaFormatVideoWrapper mediaFormatVideoWrapper, MediaCodecInfo.CodecCapabilities codecCapabilities) throws IllegalArgumentException {
        int colorFormat = mediaFormatVideoWrapper.getColorFormat();
        boolean result = false;
        if (colorFormat == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("The color format is not specified.");
        } else {
            for (int i = 0; !result && i < codecCapabilities.colorFormats.length; i++) {
                if (colorFormat == codecCapabilities.colorFormats[i]) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }
    /**
     * Case-insensitive match against each type the codec declares, stopping at the first hit. A
     * codec that declares no types never matches.
     */
    private static boolean checkTypeSupported(String mimeType, MediaCodecInfo mediaCodecInfo) {
        String supportedTypes[] = mediaCodecInfo.getSupportedTypes();
        boolean typeSupported = false;
        for (int i = 0; !typeSupported && i < supportedTypes.length; i++) {
            typeSupported = mimeType.equalsIgnoreCase(supportedTypes[i]);
        }
        return typeSupported;
    }

    //utility methods to know if a mimetype is audio or video
    public static boolean isAudioMimeType(String mimeType) {
        return  (mimeType.length() >= 5 && "audio".equalsIgnoreCase(mimeType.substring(0, 5)));
    }
    /**
     * Mirrors isAudioMimeType with the "video" prefix. The result starts as true and is cleared
     * when the length or prefix test fails.
     */
    public static boolean isVideoMimeType(String mimeType) {
        boolean isVideoType = true;
        if (mimeType.length() < 5 || !"video".equalsIgnoreCase(mimeType.substring(0, 5))) {
            isVideoType = false;
        }
        return isVideoType;
    }

    //utility method to convert audio sample formats to format supported by android
    public static int getAndroidAudioSampleFormatFromAudioSampleFormat(AudioSampleFormat audioSampleFormat) {
        int androidAudioSampleFormat = AudioFormat.ENCODING_PCM_16BIT;
        switch (audioSampleFormat) {
            case PCM_8BIT:
                androidAudioSampleFormat = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case PCM_FLOAT:
                androidAudioSampleFormat = AudioFormat.ENCODING_PCM_FLOAT;
                break;
            default:
                break;
        }
        return androidAudioSampleFormat;
    }
    /**
     * Bytes per single sample: 1 for PCM_8BIT, 4 for PCM_FLOAT and 2 for everything else, matching
     * the encodings chosen above.
     */
    public static int getSampleLengthInBytesFromAudioSampleFormat(AudioSampleFormat audioSampleFormat) {
        int sampleLength = 2;
        switch (audioSampleFormat) {
            case PCM_8BIT:
                sampleLength = 1;
                break;
            case PCM_FLOAT:
                sampleLength = 4;
                break;
            default:
                break;
        }
        return sampleLength;
    }

}
