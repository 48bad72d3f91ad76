/*
 * Keeps an in-memory map from voice-note file paths to their database records, guarded by a
 * one-permit semaphore, and fills it through a DAO. Paths are first registered with null values;
 * updateVoiceNotesRecordsFromDB then loads the matching rows on a background thread. For each row
 * it fills in a missing date (parsed from the file name) or duration (from the media metadata
 * retriever, falling back to Opus granule counting), writes that back, and stores the record in
 * the map. getAudioTrackInfo and getVoiceNoteRecord read only the map, so a path yields nothing
 * until that load has stored its record.
 */
package com.cymeza.playerlibrary.database;

import android.content.Context;
import android.database.SQLException;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.SourceFromFile;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.Record;
import com.cymeza.customlibrary.database.VerticalOrDBFilter;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.VoiceNoteTable;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupTable;
import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.FileDbManager;
import com.cymeza.customlibrary.media.MediaUtility;
import com.cymeza.opuslibrary.OpusDecoder;
import com.cymeza.playerlibrary.AudioTrackInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class VoiceNotesRecordMapper implements FileDbManager
{
    protected GeneralDao dao;
    /**
     * Keys are file paths matched against the file_path column; a null value means the path is
     * registered but its record is not loaded yet.
     */
    protected HashMap<String, VoiceNoteRecord> voiceNotesMap;
    /**
     * A single permit makes acquire/release act as a mutual-exclusion lock over voiceNotesMap.
     */
    protected Semaphore mapModifier;
    protected Observer observer;
    private Context mContext;

    /**
     * Inserts a bare record for each path that has no row yet; it does not touch voiceNotesMap.
     * Reflection failures are logged and that path is skipped.
     */
    @Override
    public void addAll(ArrayList<String> audioTracks) {
        for (int i = 0; i < audioTracks.size(); i++) {
            try {
                // The result is discarded: the lookup only tests existence, and NotFoundException
                // is the branch that creates the row.
                dao.getRecordByPrimaryKey(VoiceNoteTable.getTable(), audioTracks.get(i));
            } catch (GeneralDao.NotFoundException e) {
                VoiceNoteRecord record = new VoiceNoteRecord();
                record.setFilePath(audioTracks.get(i));
                try {
                    dao.save(record);
                } catch (SQLException ee) {
                    ee.printStackTrace();
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * update gets the changed record, or null after a bulk load from the database; onClear follows
     * an emptied map.
     */
    public interface Observer {
        void update(VoiceNoteRecord voiceNoteRecord);
        void onClear();
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public VoiceNotesRecordMapper(Context context, GeneralDao dao) {
        this.mContext = context;
        this.dao = dao;
        voiceNotesMap = new HashMap<>();
        mapModifier = new Semaphore(1);
    }


    /**
     * HashMap.put overwrites, so a path whose record was already loaded is reset to null and needs
     * another database load.
     */
    public void addListOfVoiceNote(Collection<String> filePaths) {
        boolean acquired = false;
        try {
            mapModifier.acquire();
            acquired = true;
            for(String filePath : filePaths) {
                voiceNotesMap.put(filePath, null);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Release only when acquire succeeded; releasing an unheld permit would add a second
            // permit and let two threads into the map at once.
            if (acquired) mapModifier.release();
        }
    }

    public void addVoiceNoteToList(String filePath) {
        boolean acquired = false;
        try {
            mapModifier.acquire();
            acquired = true;
            voiceNotesMap.put(filePath, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) mapModifier.release();
        }
    }

    /**
     * Null covers three cases: unknown path, path not loaded yet, and an interrupted wait.
     */
    public VoiceNoteRecord getVoiceNoteRecord(String filePath) {
        boolean acquired = false;
        try {
            mapModifier.acquire();
            acquired = true;
            return voiceNotesMap.get(filePath);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) mapModifier.release();
        }
        return null;
    }

    /**
     * Returns at once; the work runs on a new named thread.
     */
    public void updateVoiceNotesRecordsFromDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // With nothing registered the thread ends here, but the finally block still
                    // sends update(null).
                    if (voiceNotesMap == null || voiceNotesMap.size() == 0) {
                        return;
                    }
                    mapModifier.acquire();

                    // The keys are copied to an array under the lock and the lock is dropped
                    // before the query, so other calls are not blocked during database work.
                    Collection<String> values = voiceNotesMap.keySet();
                    String[] voiceNotes = values.toArray(new String[values.size()]);

                    mapModifier.release();
                    if (voiceNotes != null && voiceNotes.length > 0) {
                        // One query filters file_path by every snapshot path; paths without a row
                        // keep their null value.
                        List<Record> records = dao.getRecords(VoiceNoteTable.getTable(), new VerticalOrDBFilter("file_path", voiceNotes));
                        for (int i = 0; i < records.size(); i++) {
                            VoiceNoteRecord record = (VoiceNoteRecord) records.get(i);
                            // Fills any zero date or duration and persists it before the record
                            // reaches the map.
                            updateVoiceNoteDateAndTime(mContext, record);
                            if (voiceNotesMap != null) {
                                mapModifier.acquire();
                                // If clearMapper ran during the query, this put adds the path
                                // back.
                                voiceNotesMap.put(record.getFilePath(), record);
                                mapModifier.release();
                            }
                        }
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the observer is told after success, the early return, or
                    // any caught exception.
                    if (observer != null) {
                        observer.update(null);
                    }
                }
            }
        }, "VN record mapper update").start();
    }

    /**
     * The numeric group ID becomes the string primary key; a null record gives null, and a missing
     * group throws NotFoundException.
     */
    public GroupRecord getRelatedGroup(VoiceNoteRecord vnr) throws NoSuchMethodException, InstantiationException,
            IllegalAccessException, GeneralDao.NotFoundException, InvocationTargetException {
        if (vnr == null) return null;
        String groupId = String.valueOf(vnr.getGroupID());
        return (GroupRecord) dao.getRecordByPrimaryKey(GroupTable.getTable(), groupId);
    }

    public void updateVoiceNote (VoiceNoteRecord record) throws SQLException {
        // The database is updated first; if it throws SQLException, the map and observer are left
        // untouched.
        dao.update(record);
        boolean acquired = false;
        try {
            mapModifier.acquire();
            acquired = true;
            // The map is changed under the lock and the observer is notified after it is
            // released, so the observer sees the map already holding this record.
            voiceNotesMap.put(record.getFilePath(), record);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) mapModifier.release();
        }
        // The observer is notified only when the map was actually changed.
        if (acquired && observer != null) {
            observer.update(record);
        }
    }

    public void clearMapper() {
        boolean acquired = false;
        try {
            mapModifier.acquire();
            acquired = true;
            voiceNotesMap.clear();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) mapModifier.release();
        }
        if (acquired && observer != null) {
            // Skipped when the wait was interrupted, since the map was not cleared.
            observer.onClear();
        }
    }

    /**
     * Only fields still equal to 0 are filled. A failure in one step is logged and the other step
     * still runs. The record is written back when at least one step returned without throwing.
     */
    private void updateVoiceNoteDateAndTime(Context context, VoiceNoteRecord voiceNoteRecord) {
        boolean updated = false;

        if (voiceNoteRecord.getDate() == 0) {
            try {
                setDateToRecord(voiceNoteRecord);
                updated = true;
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (voiceNoteRecord.getDuration() == 0) {
            try {
                setDurationToRecord(context, voiceNoteRecord);
                updated = true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // The Opus fallback reads the whole file into a byte array, so a large file can
                // exhaust memory.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (updated) dao.update(voiceNoteRecord);
    }

    /**
     * The date is the eight characters starting at the first "20" in the file name. A name without
     * "20", or too short after it, makes substring throw. The caller's catch then logs it and the
     * date stays 0.
     */
    private void setDateToRecord(VoiceNoteRecord voiceNoteRecord) throws ParseException {
        final String FIRST_TWO_DIGITS = "20";
        final int DATE_LENGTH = 8;

        String fileName;
        String filePath = voiceNoteRecord.getFilePath();

        // Content URIs take the DocumentFile display name, which may be null and then leaves the
        // date unset; plain paths take the File name.
        if (DocumentFileUtility.isContentUri(filePath)) {
            fileName = DocumentFile.fromSingleUri(mContext, Uri.parse(filePath)).getName();
        } else {
            fileName = new File(voiceNoteRecord.getFilePath()).getName();
        }
        if (fileName != null) {
            int firstStringPosition = fileName.indexOf(FIRST_TWO_DIGITS);
            String dateFormattedString = fileName.substring(firstStringPosition, firstStringPosition + DATE_LENGTH);
            voiceNoteRecord.setDate(VoiceNoteRecord.getUnixTimeStamp(dateFormattedString));
        }
    }

    private void setDurationToRecord(Context context, VoiceNoteRecord voiceNoteRecord) throws IOException, OutOfMemoryError
    {
        String filePath = voiceNoteRecord.getFilePath();
        SourceFromFile source = new SourceFromFile(context, filePath);

        long duration = getDurationFromMediaRetriever(context, source);
        // A zero or negative result from the retriever triggers the Opus fallback.
        if (duration <= 0) {
            duration = getDurationInMillisecondsFromOpusDecoder(source);
        }

        // A result of 0 leaves the stored duration as it was.
        if (duration != 0) {
            voiceNoteRecord.setDuration(duration);
        }
    }

    private long getDurationFromMediaRetriever(Context context, SourceFromFile audioFile) throws IOException {
        return MediaUtility.getDurationInMillisecondsFromMediaMetadataRetriever(context, audioFile);
    }

    private long getDurationInMillisecondsFromOpusDecoder(SourceFromFile audioFile) throws IOException {
        byte[] fileData = null;
        // Sources are tried in order: stream, then path, then asset descriptor; with none, the
        // duration is 0.
        if (audioFile.sourceStream != null) {
            fileData = MyUtility.getFileData(audioFile.sourceStream);
        } else if (audioFile.filePath != null) {
            fileData = MyUtility.getFileData(audioFile.filePath);
        } else if (audioFile.assetFileDescriptor != null) {
            InputStream inputStream = audioFile.assetFileDescriptor.createInputStream();
            fileData = MyUtility.getFileData(inputStream);
        }

        long duration = 0;
        // Opus granule positions count samples at 48 kHz, so dividing by 48 gives milliseconds: a
        // total of 480000 becomes 10000 ms.
        if (fileData != null) duration = (long)(OpusDecoder.getTotalGranulePosition(fileData) / 48.0);
        return duration;
    }

    /**
     * Throws for any path with no loaded record. The duration is copied and isUpdated set only
     * when the stored duration is nonzero.
     */
    public AudioTrackInfo getAudioTrackInfo(String audioTrackFilePath) throws IllegalArgumentException {
        VoiceNoteRecord voiceNoteRecord = getVoiceNoteRecord(audioTrackFilePath);
        if (voiceNoteRecord == null) throw new IllegalArgumentException("The file path " + audioTrackFilePath + " is not related to an audio track.");
        AudioTrackInfo audioTrackInfo = new AudioTrackInfo(audioTrackFilePath);
        if (voiceNoteRecord.getDuration() != 0) {
            audioTrackInfo.setDuration(voiceNoteRecord.getDuration());
            audioTrackInfo.isUpdated = true;
        }
        return audioTrackInfo;
    }
}
