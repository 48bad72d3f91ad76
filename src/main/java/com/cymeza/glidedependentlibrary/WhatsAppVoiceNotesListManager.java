/*
 * Finds WhatsApp voice-note folders on device storage, scans them for audio files and feeds the
 * files through worker threads into a record mapper and a virtual folder tree that list views
 * display. prepare() resolves the folder list from saved preferences, a FolderPathsProvider or a
 * timed storage scan, and start() launches one FileFinder thread per folder. The finders are wired
 * to inputQueue, the db adder sits between inputQueue and outputQueue with the mapper, and the
 * folder maker consumes outputQueue and reports to an observer that updates the UI through a
 * Handler. A background "stop-thread" waits for the finders to end and both queues to empty, then
 * stops the adder and folder maker and notifies OnFolderCreatedListener. The expected order is
 * construct, prepare, then start, with reset() creating fresh worker threads before another run;
 * subclasses supply the root virtual folder, the list views and their adapters.
 */
package com.cymeza.glidedependentlibrary;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;

import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.UserPreferenceManager;
import com.cymeza.customlibrary.Utils.timelimitedaction.TimeIntervals;
import com.cymeza.customlibrary.database.OpusPlayerDatabase;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.file.FileFinder;
import com.cymeza.customlibrary.file.FileIterator;
import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.customlibrary.file.StoppableFileDbAdder;
import com.cymeza.customlibrary.file.VirtualFolderMakerByDate;
import com.cymeza.customlibrary.file.WhatsAppVoiceNotesFolderMaker;
import com.cymeza.customlibrary.file.filedecorator.ContextProvider;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.filedecorator.FileDecoratorFilter;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;
import com.cymeza.customlibrary.graphics.NodeStructureArrayAdapterSCM;
import com.cymeza.customlibrary.graphics.NodeStructureSimpleObserver;
import com.cymeza.glidedependentlibrary.listmanager.OnVoiceNotesPathsFoundListener;
import com.cymeza.playerlibrary.AudioTrackClickManager;
import com.cymeza.playerlibrary.AudioTrackInfo;
import com.cymeza.playerlibrary.database.VoiceNotesRecordMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Abstract because the root folder, list views and adapters come from subclasses; one instance
 * owns one set of queues and workers shared across runs.
 */
public abstract class WhatsAppVoiceNotesListManager {

    private static final String VOICE_NOTES_DIRECTORY_NAME = "WhatsApp Voice Notes";
    private static final String VOICE_NOTES_PATH = "/WhatsApp/Media/WhatsApp Voice Notes";
    /**
     * Folder names walked one level at a time by manuallyGetVoiceNotesPathFromRoot, giving
     * root/WhatsApp/Media/WhatsApp Voice Notes.
     */
    private static final String WHATSAPP_FOLDER_NAME = "WhatsApp";
    private static final String WHATSAPP_FIRST_SUBFOLDER_NAME = "Media";
    private static final String WHATSAPP_SECOND_SUBFOLDER_NAME = "WhatsApp Voice Notes";
    /**
     * Business counterparts, walked by manuallyGetBusinessVoiceNotesPathFromRoot.
     */
    private static final String WHATSAPP_BUSINESS_FOLDER_NAME = "WhatsApp Business";
    private static final String WHATSAPP_BUSINESS_FIRST_SUBFOLDER_NAME = "Media";
    private static final String WHATSAPP_BUSINESS_SECOND_SUBFOLDER_NAME = "WhatsApp Business Voice Notes";
    /**
     * Child-name chain from a storage root, walked by manuallyGetSecondVoiceNotesPathFromRoot; any
     * missing step makes the lookup return null.
     */
    private static final String[] WHATSAPP_SECOND_PATH = new String[] { "Android", "media", "com.whatsapp",
                                                                                WHATSAPP_FOLDER_NAME, WHATSAPP_FIRST_SUBFOLDER_NAME,
                                                                                WHATSAPP_SECOND_SUBFOLDER_NAME };
    /**
     * Same chain for the business app, walked by manuallyGetSecondBusinessVoiceNotesPathFromRoot.
     */
    private static final String[] WHATSAPP_BUSINESS_SECOND_PATH = new String[] { "Android", "media", "com.whatsapp.w4b",
                                                                                WHATSAPP_BUSINESS_FOLDER_NAME, WHATSAPP_BUSINESS_FIRST_SUBFOLDER_NAME,
                                                                                WHATSAPP_BUSINESS_SECOND_SUBFOLDER_NAME };
    /**
     * Matched as a case-sensitive substring of a folder name, so both "WhatsApp Voice Notes" and
     * "WhatsApp Business Voice Notes" qualify.
     */
    private static final String VOICE_NOTE_STRING = "Voice Note";

    /**
     * Budget for the whole storage scan, not per root, because getVoiceNotesPaths sets its start
     * time once before looping over roots.
     */
    private static final long MAX_SEARCHING_TIME_MILLISEC = 4000;
    /**
     * The clock is read only every fifth scanned item, so a scan can run a few items past the
     * budget before falling back.
     */
    private static final int TIME_CHECK_PERIOD = 5;

    /**
     * Key suffixes appended to saveAndLoadCallbackID; per-path keys also get the path index
     * appended.
     */
    protected static final String PREF_KEY_SUFFIX_VN_PATH = "voice_notes_path";
    protected static final String PREF_KEY_SUFFIX_NUMBER_VN_PATH = "voice_notes_path";
    protected static final String PREF_KEY_SUFFIX_VN_PATH_AVOID = "avoid_path";

    /**
     * Derived in initPreferenceManager and left null when no preference manager is given.
     */
    private String numberOfVoiceNotesPathKey;
    private String voiceNotesPathsKeyBase;
    private String voiceNotesPathsAvoidKeyBase;
    private String saveAndLoadCallbackID;

    /**
     * Block size handed to every FileFinder.
     */
    private static final int NUMBER_OF_FILES_PER_BLOCK = 10;

    private WhatsAppVoiceNotesFolderMaker folderMaker;
    private NodeStructureSimpleObserver observer;
    private VoiceNotesRecordMapper fileMapper;
    private UserPreferenceManager preferenceManager;

    private Context mContext;
    private StoppableFileDbAdder dbAdder;
    /**
     * Capacity-one queues shared by all finders, the db adder and the folder maker; reset() keeps
     * these same queues.
     */
    private BlockingQueue inputQueue = new ArrayBlockingQueue<>(1);
    private BlockingQueue outputQueue = new ArrayBlockingQueue<>(1);
    /**
     * Parallel arrays with one slot per voice-notes path, rebuilt by each start(); a slot stays
     * null when its finder could not be built.
     */
    private FileFinder[] fileFinders;
    private Thread[] fileFinderThreads;

    private FolderPathsProvider folderPathsProvider;
    private AudioTrackClickManager clickManager;
    private RemoveFromDataBaseInterface removeFromDataBaseInterface;
    protected OnVoiceNoteClickListener onVoiceNoteClickListener;
    protected OnFolderCreatedListener onFolderCreatedListener;

    /**
     * Polled by the stop-thread to know when the tree is complete; replaced by reset().
     */
    private Thread folderMakerThread;
    /**
     * Null or empty means not yet resolved, which makes prepare() look the paths up again.
     */
    private ArrayList<FilePathWithForbiddenPath> voiceNotesPaths;
    /**
     * Set only when an ending node is clicked while a click manager exists; consumed and cleared
     * by removeCurrentNodeElement().
     */
    private String currentNodeStructureFilePath;

    /**
     * Created lazily; being non-empty when start() runs selects the extension-aware filter.
     */
    private ArrayList<String> additionalFileExtensions;

    private TimeIntervals uiUpdateTimeIntervals;

    public void setFolderPathsProvider(FolderPathsProvider folderPathsProvider) {
        this.folderPathsProvider = folderPathsProvider;
    }

    public void setOnVoiceNoteClickListener(OnVoiceNoteClickListener onVoiceNoteClickListener) {
        this.onVoiceNoteClickListener = onVoiceNoteClickListener;
    }

    public void setOnFolderCreatedListener(OnFolderCreatedListener onFolderCreatedListener) {
        this.onFolderCreatedListener = onFolderCreatedListener;
    }

    public void setRemoveFromDataBaseInterface(RemoveFromDataBaseInterface removeFromDataBaseInterface) {
        this.removeFromDataBaseInterface = removeFromDataBaseInterface;
    }



    /**
     * The order matters: the mapper must exist before initDbAdder and the observer's adapters use
     * it, and folderMaker must exist before the observer is attached. The db adder and folder
     * maker threads start here; start() only sets their run flags. getVoiceNotesRootFolder() is
     * called during this constructor, before subclass field initialisers run.
     */
    public WhatsAppVoiceNotesListManager(Context context, Handler uiUpdate, AudioTrackClickManager clickManager, UserPreferenceManager preferenceManager,
                                         String saveAndLoadCallbackID, OpusPlayerDatabase db, TimeIntervals uiUpdateTimeIntervals) {
        this.uiUpdateTimeIntervals = uiUpdateTimeIntervals;

        this.clickManager = clickManager;
        this.mContext = context;
        fileMapper = new VoiceNotesRecordMapper(context, db.getGeneralDao());
        initDbAdder(fileMapper);
        initFolderMaker(context);
        initObserver(uiUpdate);
        folderMaker.addObserver(observer);

        // Without a preference manager nothing is saved or loaded, and saveAndLoadCallbackID is
        // ignored.
        if (preferenceManager != null) {
            initPreferenceManager(preferenceManager, saveAndLoadCallbackID);
        }
    }

    /**
     * Same setup as the database constructor, but with a caller-supplied mapper in place of one
     * built from the database's general DAO.
     */
    public WhatsAppVoiceNotesListManager(Context context, Handler uiUpdate, AudioTrackClickManager clickManager,
                                         UserPreferenceManager preferenceManager, String saveAndLoadCallbackID, VoiceNotesRecordMapper voiceNotesRecordMapper, TimeIntervals uiUpdateTimeIntervals) {
        this.uiUpdateTimeIntervals = uiUpdateTimeIntervals;

        this.clickManager = clickManager;
        this.mContext = context;
        fileMapper = voiceNotesRecordMapper;
        initDbAdder(fileMapper);
        initFolderMaker(context);
        initObserver(uiUpdate);
        folderMaker.addObserver(observer);

        if (preferenceManager != null) {
            initPreferenceManager(preferenceManager, saveAndLoadCallbackID);
        }
    }

    /**
     * Variant with no preference persistence.
     */
    public WhatsAppVoiceNotesListManager(Context context, Handler uiUpdate, AudioTrackClickManager clickManager, OpusPlayerDatabase db, TimeIntervals uiUpdateTimeIntervals) {
        this(context, uiUpdate, clickManager, null, null, db, uiUpdateTimeIntervals);
    }

    public WhatsAppVoiceNotesListManager(Context context, Handler uiUpdate, AudioTrackClickManager clickManager, VoiceNotesRecordMapper voiceNotesRecordMapper, TimeIntervals uiUpdateTimeIntervals) {
        this(context, uiUpdate, clickManager, null, null, voiceNotesRecordMapper, uiUpdateTimeIntervals);
    }

    public synchronized boolean prepare() {
        return prepare(null);
    }

    /**
     * Blocking and synchronized, since a storage scan can take about four seconds. Saved paths win
     * over the provider and the scan, and preferences are saved only when at least one path
     * exists. The listener is called even when nothing was found, with an empty or null list.
     * Returns true when one or more paths are available.
     */
    public synchronized boolean prepare(OnVoiceNotesPathsFoundListener dsl) {
        if (preferenceManager != null) {
            // The registered load callback always replaces voiceNotesPaths, so paths set earlier
            // through a setter are swapped for the saved ones, or for an empty list if none were
            // saved.
            preferenceManager.load(saveAndLoadCallbackID);
        }

        if (voiceNotesPaths == null || voiceNotesPaths.size() == 0) {
            if (folderPathsProvider != null) {
                voiceNotesPaths = folderPathsProvider.getFolderPaths();
            }
            else {
                voiceNotesPaths = getVoiceNotesPaths(mContext);
            }
        }

        if (voiceNotesPaths != null && voiceNotesPaths.size() != 0) {
            if (preferenceManager != null) {
                preferenceManager.savePreferences();
            }
        }

        if (dsl != null) {
            dsl.onVoiceNotesPathsFound(mContext, this, voiceNotesPaths);
        }

        return voiceNotesPaths != null && voiceNotesPaths.size() != 0;
    }

    /**
     * Reports the current list without resolving it; dsl must not be null.
     */
    public void onVoiceNotesPathsFound(OnVoiceNotesPathsFoundListener dsl) {
        dsl.onVoiceNotesPathsFound(mContext, this, voiceNotesPaths);
    }

    /**
     * Does nothing until prepare() or a setter has supplied paths. The folder maker thread has
     * ended once a run completes, so a second run needs reset(), which starts fresh adder and
     * folder maker threads.
     */
    public synchronized void start() {
        if (voiceNotesPaths != null && voiceNotesPaths.size() != 0) {
            initFileFinders(voiceNotesPaths);

            if (fileFinders != null) {
                for (int i = 0; i < fileFinders.length; i++) {
                    if (fileFinders[i] != null) {
                        fileFinders[i].setRunThread(true);
                    }
                }
            }

            // Observers are notified with null here and again after the folder maker ends,
            // bracketing the run.
            folderMaker.notifyAllObserver(null);

            // Both workers were started at construction or reset; setting the flags lets them
            // begin processing.
            dbAdder.setRunThread(true);
            folderMaker.setRunThread(true);

            // waits for the finders to end and the queues to drain, then stops the workers
            Thread stopThreads = new Thread(new Runnable() {
                @Override
                public void run() {
                    // First wait: poll every 300 ms until every non-null finder thread has died;
                    // null arrays count as finished.
                    boolean can_stop = false;
                    while (!can_stop) {
                        try {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (fileFinderThreads != null) {
                            can_stop = true;
                            for (int i = 0; i < fileFinderThreads.length; i++) {
                                if (fileFinderThreads[i] != null) {

                                    can_stop = can_stop && !fileFinderThreads[i].isAlive();
                                }
                            }
                        }
                        else {
                            can_stop = true;
                        }
                    }

                    // Second wait: both queues empty, so items already found have passed through
                    // the adder and folder maker before those workers are stopped.
                    can_stop = false;
                    while (!can_stop) {
                        try {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        can_stop = inputQueue.isEmpty() && outputQueue.isEmpty();
                    }

                    // Stops the adder and folder maker only after the drain, so no queued file is
                    // dropped.
                    stopThreads();

                    // Third wait: the folder maker thread must die before the final notification
                    // reports a finished tree.
                    can_stop = false;
                    while (!can_stop) {
                        try {
                            Thread.sleep(300);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        can_stop = !folderMakerThread.isAlive();
                    }

                    folderMaker.notifyAllObserver(null);

                    // Runs on the stop-thread, not the UI thread, so a listener touching views
                    // must post to the main thread itself.
                    if (onFolderCreatedListener != null) {
                        onFolderCreatedListener.onFolderCreated(WhatsAppVoiceNotesListManager.this);
                    }

                }
            }, "stop-thread");
            stopThreads.start();
        }
    }

    /**
     * The observer is created in every constructor, so the null checks here only guard the field.
     */
    public void selectNode(String key, String nodePath) {
        if (observer != null) {
            observer.selectNode(key, nodePath);
        }
    }

    public String getSelectedNodePath(String key) {
        if (observer != null) {
            return observer.getSelectedNodePath(key);
        }
        return null;
    }

    /**
     * Builds a new folder maker, with a root freshly taken from getVoiceNotesRootFolder(), and a
     * new db adder on the same queues and mapper, each on a newly started thread. It then
     * reattaches the same observer and shows the root.
     */
    public synchronized void reset() {
        initFolderMaker(mContext);
        initDbAdder(fileMapper);
        folderMaker.addObserver(observer);
        VirtualFile rootFile = folderMaker.getRootFile();
        updateObserver(rootFile);
    }

    /**
     * Each finder thread then ends, which lets the stop-thread move on to draining the queues and
     * stopping the workers.
     */
    public void stopFileFinders() {
        if (fileFinders != null) {
            for (int i = 0; i < fileFinders.length; i++) {
                if (fileFinders[i] != null) {
                    fileFinders[i].stopThread();
                }
            }
        }
    }

    /**
     * Wraps each non-null string with no forbidden paths and drops null entries; unlike the
     * forbidden-path setter, it does not save preferences.
     */
    public void setVoiceNotesPaths(ArrayList<String> voiceNotesPaths) {
        if (voiceNotesPaths != null) {
            this.voiceNotesPaths = getFilePathsWithForbiddenPathsfromPaths(voiceNotesPaths);
        }
        else {
            this.voiceNotesPaths = null;
        }
    }

    /**
     * The list is copied, so later changes to the caller's list do not affect the scan; the copy
     * is saved at once when a preference manager exists.
     */
    public void setVoiceNotesPathsWithForbiddenPaths(ArrayList<FilePathWithForbiddenPath> voiceNotesPaths) {
        if (voiceNotesPaths != null) {
            this.voiceNotesPaths = new ArrayList<FilePathWithForbiddenPath>(voiceNotesPaths);
        }
        else {
            this.voiceNotesPaths = null;
        }

        if (preferenceManager != null) {
            preferenceManager.savePreferences();
        }
    }

    /**
     * Needs a prior ending-node click to have recorded a path. An IllegalArgumentException from
     * the tree counts as not removed. On success the database callback runs and the path is
     * cleared, so a second call returns false.
     */
    public boolean removeCurrentNodeElement() {
        boolean removed = false;
        if (currentNodeStructureFilePath != null && !currentNodeStructureFilePath.equals("")) {
            try {
                removed = folderMaker.removeNodeElement(currentNodeStructureFilePath);
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (removed) {
            if (removeFromDataBaseInterface != null && currentNodeStructureFilePath != null) {
                removeFromDataBaseInterface.removeFromDataBase(currentNodeStructureFilePath);
            }
            currentNodeStructureFilePath = null;
        }

        return removed;
    }

    /**
     * A null folder means showing the root with the ending-node flag false; any non-null folder is
     * passed with the flag true.
     */
    public void updateObserver(VirtualFile selectedFolder) {
        boolean ending_node_selected = true;
        if (selectedFolder == null) {
            ending_node_selected = false;
            selectedFolder = folderMaker.getRootFile();
        }

        observer.update(selectedFolder, ending_node_selected);
    }

    public VirtualFile getRootFolder() {
        VirtualFile res = folderMaker.getRootFile();
        return res;
    }

    /**
     * Both date lookups delegate to the folder maker's ordering of nodes under the given root.
     */
    public NodeElement getFirstNodeElementByDate(VirtualFile rootFile) {
        NodeElement res = folderMaker.getFirstNodeByDate(rootFile);
        return res;
    }

    public NodeElement getLastNodeElementByDate(VirtualFile rootFile) {
        NodeElement res = folderMaker.getLastNodeByDate(rootFile);
        return res;
    }

    public void setAudioTrackClickManager(AudioTrackClickManager clickManager) {
        this.clickManager = clickManager;
    }

    /**
     * Duplicates are ignored. Matching uses endsWith on the absolute path, so ".m4a" matches
     * "a.m4a", while "m4a" would also match "am4a". The filter type is fixed at the next start(),
     * but the extension filter reads this list live while scanning.
     */
    public void addAdditionalFileExtension(String extension) {
        if (additionalFileExtensions == null) {
            additionalFileExtensions = new ArrayList<>(1);
        }

        if (!additionalFileExtensions.contains(extension)) {
            additionalFileExtensions.add(extension);
        }
    }

    /**
     * Emptying the list makes the next start() fall back to the opus-only filter.
     */
    public void removeFileExtension(String extension) {
        if (additionalFileExtensions == null) {
            return;
        }

        additionalFileExtensions.remove(extension);
    }

    /**
     * Forwarded to the current folder maker; reset() creates a new one.
     */
    public void setDateProvider(VirtualFolderMakerByDate.DateProvider dateProvider, int priority) {
        if (folderMaker != null) {
            folderMaker.setDateProvider(dateProvider, priority);
        }
    }

    public void resetDateProviders() {
        if (folderMaker != null) {
            folderMaker.resetDateProviders();
        }
    }

    /**
     * Called only from the stop-thread after the queues have drained.
     */
    private void stopThreads() {
        dbAdder.stopThread();
        folderMaker.stopThread();
    }

    /**
     * The folder maker consumes outputQueue on its own thread, started immediately and held in
     * folderMakerThread for the stop-thread to poll.
     */
    private void initFolderMaker(Context context) {
        VirtualFile root = getVoiceNotesRootFolder();
        folderMaker = new WhatsAppVoiceNotesFolderMaker(outputQueue, root, context, uiUpdateTimeIntervals);
        folderMakerThread = new Thread(folderMaker, "folder-maker");
        folderMakerThread.start();
    }

    private void initObserver(Handler uiUpdate) {
        // The list callbacks route to the subclass's abstract providers, passing the shared mapper
        // to adapters.
        observer = new NodeStructureSimpleObserver(3, uiUpdate) {

            @Override
            protected ListView provideListViewForPosition(int index) {
                return WhatsAppVoiceNotesListManager.this.provideListViewForPosition(index);
            }

            @Override
            protected NodeStructureArrayAdapterInterface provideListViewAdaptersForPosition(int index) {
                return WhatsAppVoiceNotesListManager.this.provideListViewAdaptersForPosition(index, fileMapper);
            }

            @Override
            protected void performClickForEndingNode(NodeElement node) {
                // Ending nodes hold the audio file path as their content; the record lookup and
                // the playback below are independent of each other.
                String path = (String) node.getContent();

                VoiceNoteRecord record = fileMapper.getVoiceNoteRecord(path);
                if (onVoiceNoteClickListener != null && record != null) {
                    onVoiceNoteClickListener.onClick(record);
                }

                if (clickManager != null) {
                    // Uses the node's tree path, not its content path; removeCurrentNodeElement
                    // later removes by it.
                    currentNodeStructureFilePath = node.getPath();

                    AudioTrackInfo record2;
                    try {
                        record2 = fileMapper.getAudioTrackInfo(path);
                        clickManager.clickOnAudioTrackElement(record2);
                    }
                    catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        record2 = new AudioTrackInfo(path);
                        clickManager.clickOnAudioTrackElement(record2);
                    }
                }
            }

            @Override
            protected void additionalActionsOnListClick(int listViewId, NodeElement node) {

            }
        };
    }


    /**
     * Each call creates and starts a new adder thread on the shared queues.
     */
    private void initDbAdder(VoiceNotesRecordMapper fileMapper) {
        dbAdder = new StoppableFileDbAdder(inputQueue, outputQueue, fileMapper);
        new Thread(dbAdder, "db-adder").start();
    }

    /**
     * One filter instance is chosen and shared by every finder. Each path gets its own finder and
     * thread named by index, for example "file-finder-0". A path that throws
     * IllegalArgumentException leaves null slots, which start() and the stop-thread skip.
     */
    private void initFileFinders(ArrayList<FilePathWithForbiddenPath> voiceNotesPaths) {
        if (voiceNotesPaths != null && voiceNotesPaths.size() != 0) {
            FileDecoratorFilter filter = null;
            if (additionalFileExtensions != null && additionalFileExtensions.size() != 0) {
                filter = new AdditionalExtensionFileFindersFilter();
            } else {
                filter = new OpusFileFindersFilter();
            }

            fileFinders = new FileFinder[voiceNotesPaths.size()];
            fileFinderThreads = new Thread[voiceNotesPaths.size()];
            for (int i = 0; i < voiceNotesPaths.size(); i++) {
                try {
                    fileFinders[i] = new FileFinder(inputQueue, new ContextProvider(mContext), NUMBER_OF_FILES_PER_BLOCK, voiceNotesPaths.get(i), filter);
                    // Each finder stops itself after finishing its iteration, so its thread ends
                    // and the stop-thread's first wait can finish.
                    fileFinders[i].setOnFinishIteration(new FileFinder.OnFinishIteration() {
                        @Override
                        public void onFinish(FileFinder fileFinder) {
                            fileFinder.stopThread();
                        }
                    });
                    fileFinderThreads[i] = new Thread(fileFinders[i], "file-finder-" + i);
                    fileFinderThreads[i].start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Static storage scan that collects the absolute path of every folder whose name contains
     * "Voice Note", across all storage directories, and wraps each with no forbidden paths. Scan
     * hits are added without a duplicate check, while fallback paths are.
     */
    public static ArrayList<FilePathWithForbiddenPath> getVoiceNotesPaths(Context context) {
        ArrayList<String> paths = new ArrayList<String>();

        Collection<String> values = FileUtility.getStorageDirectories(context).values();
        String[] roots = values.toArray(new String[values.size()]);

        long start_time = getCurrentTimeInMilliseconds();
        int count = 0;
        for (int i = 0; i < roots.length; i++) {
            try {
                // The same name test is passed to the iterator's avoid hook.
                FileIterator iterator = new FileIterator(new ContextProvider(context), new FileIterator.FileIteratorFilter() {
                    @Override
                    public boolean avoid(FileDecorator files) {
                        return isVoiceNoteFolder(files.getName());
                    }
                }, roots[i]);

                iterator.first();
                while (!iterator.isDone()) {
                    FileDecorator f = iterator.currentItem();
                    if (isVoiceNoteFolder(f.getName())) {
                        paths.add(f.getAbsolutePath());
                    }
                    count++;

                    // Example: the budget runs out while scanning root 0, so root 0 breaks to the
                    // fixed lookups. The count keeps rising across roots and the start time is
                    // never reset, so each later root scans at most five items before its own
                    // fallback.
                    if (count % TIME_CHECK_PERIOD == 0) {
                        if (checkIfTimeElapsed(start_time)) {
                            manuallyAddTheVoiceNotesPathsToThePathList(context, paths, roots[i]);
                            break;
                        }
                    }

                    iterator.next();
                }
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return getFilePathsWithForbiddenPathsfromPaths(paths);
    }

    /**
     * Tries the four fixed layouts under this root; each result is added only when found and not
     * already listed.
     */
    private static void manuallyAddTheVoiceNotesPathsToThePathList(Context context, ArrayList<String> paths, String root) {
        String manually_found_path = manuallyGetVoiceNotesPathFromRoot(context, root);
        if (manually_found_path != null && !paths.contains(manually_found_path)) {
            paths.add(manually_found_path);
        }

        manually_found_path = manuallyGetSecondVoiceNotesPathFromRoot(context, root);
        if (manually_found_path != null && !paths.contains(manually_found_path)) {
            paths.add(manually_found_path);
        }

        manually_found_path = manuallyGetBusinessVoiceNotesPathFromRoot(context, root);
        if (manually_found_path != null && !paths.contains(manually_found_path)) {
            paths.add(manually_found_path);
        }

        manually_found_path = manuallyGetSecondBusinessVoiceNotesPathFromRoot(context, root);
        if (manually_found_path != null && !paths.contains(manually_found_path)) {
            paths.add(manually_found_path);
        }
    }

    /**
     * Null names never match; the match is case-sensitive.
     */
    private static boolean isVoiceNoteFolder(String name) {
        String s = name;
        if (s != null) {
            return s.contains(VOICE_NOTE_STRING);
        }
        else {
            return false;
        }
    }

    private static long getCurrentTimeInMilliseconds() {
        return System.currentTimeMillis();
    }

    /**
     * Strictly greater, so exactly 4000 ms elapsed still counts as within budget.
     */
    private static boolean checkIfTimeElapsed(long start_time_in_ms) {
        return getCurrentTimeInMilliseconds() - start_time_in_ms > MAX_SEARCHING_TIME_MILLISEC;
    }

    /**
     * Returns null as soon as any of the three levels is missing.
     */
    private static String manuallyGetVoiceNotesPathFromRoot(Context context, String root_path) {
        FileDecorator root = new FileDecorator(new ContextProvider(context), root_path);
        FileDecorator whatsapp = root.getChildByName(WHATSAPP_FOLDER_NAME);
        if (whatsapp != null) {
            FileDecorator whatsapp_media = whatsapp.getChildByName(WHATSAPP_FIRST_SUBFOLDER_NAME);
            if (whatsapp_media != null) {
                FileDecorator voice_notes = whatsapp_media.getChildByName(WHATSAPP_SECOND_SUBFOLDER_NAME);
                if (voice_notes != null) {
                    return voice_notes.getAbsolutePath();
                }
            }
        }

        return null;
    }

    private static String manuallyGetBusinessVoiceNotesPathFromRoot(Context context, String root_path) {
        FileDecorator root = new FileDecorator(new ContextProvider(context), root_path);
        FileDecorator whatsapp = root.getChildByName(WHATSAPP_BUSINESS_FOLDER_NAME);
        if (whatsapp != null) {
            FileDecorator whatsapp_media = whatsapp.getChildByName(WHATSAPP_BUSINESS_FIRST_SUBFOLDER_NAME);
            if (whatsapp_media != null) {
                FileDecorator voice_notes = whatsapp_media.getChildByName(WHATSAPP_BUSINESS_SECOND_SUBFOLDER_NAME);
                if (voice_notes != null) {
                    return voice_notes.getAbsolutePath();
                }
            }
        }

        return null;
    }

    /**
     * The loop stops at the first missing child, leaving null, which is returned as null.
     */
    private static String manuallyGetSecondVoiceNotesPathFromRoot(Context context, String root_path) {
        FileDecorator file = new FileDecorator(new ContextProvider(context), root_path);
        for (int i = 0; file != null && i < WHATSAPP_SECOND_PATH.length; i++) {
            file = file.getChildByName(WHATSAPP_SECOND_PATH[i]);
        }

        return file != null ? file.getAbsolutePath() : null;
    }

    private static String manuallyGetSecondBusinessVoiceNotesPathFromRoot(Context context, String root_path) {
        FileDecorator file = new FileDecorator(new ContextProvider(context), root_path);
        for (int i = 0; file != null && i < WHATSAPP_BUSINESS_SECOND_PATH.length; i++) {
            file = file.getChildByName(WHATSAPP_BUSINESS_SECOND_PATH[i]);
        }

        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * A null ID becomes " " so the keys still get a prefix. Example: ID "main" gives count key
     * "mainvoice_notes_path", path key "mainvoice_notes_path0" and avoid key "mainavoid_path0" for
     * index 0.
     */
    private void initPreferenceManager(UserPreferenceManager preferenceManager, String saveAndLoadCallbackID) {
        if (saveAndLoadCallbackID == null) {
            saveAndLoadCallbackID = " ";
        }

        this.preferenceManager = preferenceManager;
        this.saveAndLoadCallbackID = saveAndLoadCallbackID;
        numberOfVoiceNotesPathKey = saveAndLoadCallbackID + PREF_KEY_SUFFIX_NUMBER_VN_PATH;
        voiceNotesPathsKeyBase = saveAndLoadCallbackID + PREF_KEY_SUFFIX_VN_PATH;
        voiceNotesPathsAvoidKeyBase = saveAndLoadCallbackID + PREF_KEY_SUFFIX_VN_PATH_AVOID;

        this.preferenceManager.registerCallbacks(new UserPreferenceManager.SaveAndLoadCallBacks() {
            @Override
            public void save(UserPreferenceManager preferenceManager) {
                // With no paths nothing is written. Otherwise the count and, per index, the path
                // and its forbidden paths as a string set are written through the manager's
                // editor.
                if (voiceNotesPaths != null) {
                    int number_of_paths = voiceNotesPaths.size();
                    preferenceManager.getEditor().putInt(numberOfVoiceNotesPathKey, number_of_paths);
                    for (int i = 0; i < number_of_paths; i++) {
                        Set<String> forbidden_paths = new HashSet<String>();
                        FilePathWithForbiddenPath filePathWithForbiddenPath = voiceNotesPaths.get(i);
                        MyUtility.putStringInSet(filePathWithForbiddenPath.getForbiddenPaths(), forbidden_paths);

                        preferenceManager.getEditor().putString(voiceNotesPathsKeyBase + i, filePathWithForbiddenPath.getPath());
                        preferenceManager.getEditor().putStringSet(voiceNotesPathsAvoidKeyBase + i, forbidden_paths);
                    }
                }
            }

            @Override
            public void load(UserPreferenceManager preferenceManager) {
                // A missing count reads as 0, giving an empty list. Entries whose path is missing
                // are skipped, so the list can be shorter than the count, and the next save
                // renumbers indices from 0.
                int number_of_paths = preferenceManager.getSharedPreferences().getInt(numberOfVoiceNotesPathKey, 0);
                voiceNotesPaths = new ArrayList<>();
                for (int i = 0; i < number_of_paths; i++) {

                    String path = preferenceManager.getSharedPreferences().getString(voiceNotesPathsKeyBase + i, null);
                    Set<String> avoid = preferenceManager.getSharedPreferences().getStringSet(voiceNotesPathsAvoidKeyBase + i, null);
                    ArrayList<String> list = new ArrayList<>();
                    if (path != null) {
                        if (avoid != null) {
                            MyUtility.putStringsInList(avoid, list);
                        }
                        FilePathWithForbiddenPath filePathWithForbiddenPath = new FilePathWithForbiddenPath(path, list);
                        voiceNotesPaths.add(filePathWithForbiddenPath);
                    }
                }
            }
        }, saveAndLoadCallbackID);
    }

    private ArrayList<String> getPathsFromFilePathsWithForbiddenPaths(ArrayList<FilePathWithForbiddenPath> filePathWithForbiddenPaths) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < filePathWithForbiddenPaths.size(); i++) {
            FilePathWithForbiddenPath filePathWithForbiddenPath = filePathWithForbiddenPaths.get(i);
            if (filePathWithForbiddenPath != null) {
                if (!result.contains(filePathWithForbiddenPath.getPath())) {
                    result.add(filePathWithForbiddenPath.getPath());
                }
            }
        }
        return result;
    }

    /**
     * Null strings are dropped; each entry gets null as its forbidden-path list.
     */
    private static ArrayList<FilePathWithForbiddenPath> getFilePathsWithForbiddenPathsfromPaths(ArrayList<String> paths) {
        ArrayList<FilePathWithForbiddenPath> result = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path != null) {
                FilePathWithForbiddenPath filePathWithForbiddenPath = new FilePathWithForbiddenPath(path, null);
                result.add(filePathWithForbiddenPath);
            }
        }

        return result;
    }

    /**
     * Called from the constructors and from reset(), each time for a new folder maker.
     */
    protected abstract VirtualFile getVoiceNotesRootFolder();

    /**
     * The index comes from the observer and picks which of its list positions to fill.
     */
    protected abstract ListView provideListViewForPosition(int id);

    protected abstract NodeStructureArrayAdapterSCM provideListViewAdaptersForPosition(int id, VoiceNotesRecordMapper mFielMapper);

    /**
     * Fired on an ending-node click only when the mapper finds a record for the node's content
     * path.
     */
    public interface OnVoiceNoteClickListener {
        void onClick(VoiceNoteRecord voiceNoteRecord);
    }

    /**
     * Matches only a lowercase ".opus" suffix on the absolute path.
     */
    private class OpusFileFindersFilter implements FileDecoratorFilter {
        @Override
        public boolean accept(FileDecorator files) {
            return files.getAbsolutePath().endsWith(".opus");
        }
    }

    /**
     * Accepts ".opus" first, otherwise stops at the first matching extra extension; it reads the
     * list at each call.
     */
    private class AdditionalExtensionFileFindersFilter implements FileDecoratorFilter {
        @Override
        public boolean accept(FileDecorator files) {
            boolean res = files.getAbsolutePath().endsWith(".opus");
            for (int i = 0; !res && i < additionalFileExtensions.size(); i++) {
                res = files.getAbsolutePath().endsWith(additionalFileExtensions.get(i));
            }

            return res;
        }
    }

    /**
     * Consulted by prepare() only when no paths were loaded or set, and it takes priority over the
     * storage scan.
     */
    public interface FolderPathsProvider {
        ArrayList<FilePathWithForbiddenPath> getFolderPaths();
    }

    /**
     * Called from the stop-thread once the folder maker thread has ended.
     */
    public interface OnFolderCreatedListener {
        void onFolderCreated(WhatsAppVoiceNotesListManager listManager);
    }

    /**
     * Receives the node's tree path recorded at click time, not the content path used for
     * playback.
     */
    public interface RemoveFromDataBaseInterface {
        void removeFromDataBase(String filePath);
    }

}
