/*
 * Abstract manager that finds voice note files and builds a browsable virtual folder tree from
 * them, using a pipeline of background threads. The constructor starts the database adder and
 * folder maker threads and links the shared AudioFileMapper and folder maker to one observer.
 * prepare() must run before start(), since start() reads the voiceNotesPaths that prepare() loads
 * from preferences or finds by scanning storage. start() then launches one FileFinder per path,
 * which feeds the input queue, and a control thread. That thread waits until every finder thread
 * has ended and both queues are empty, then stops the adder and the folder maker. Subclasses
 * supply the list views and adapters the observer draws into.
 */
package com.cymeza.playerlibrary;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;

import com.cymeza.customlibrary.UserPreferenceManager;
import com.cymeza.customlibrary.file.FileDecorator;
import com.cymeza.customlibrary.file.FileFinder;
import com.cymeza.customlibrary.file.FileIterator;
import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.customlibrary.file.StoppableFileDbAdder;
import com.cymeza.customlibrary.file.VirtualFile;
import com.cymeza.customlibrary.file.WhatsAppVoiceNotesFolderMaker;
import com.cymeza.customlibrary.graphics.NodeStructureArrayAdapter;
import com.cymeza.customlibrary.graphics.NodeStructureSimpleObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class WhatsAppVoiceNotesListManager {

    /**
     * Holds the same text as the next constant, and initPreferenceManager builds both preference
     * keys from PREF_KEY_SUFFIX_VN_PATH.
     */
    protected static final String PREF_KEY_SUFFIX_NUMBER_VN_PATH = "voice_notes_path";
    protected static final String PREF_KEY_SUFFIX_VN_PATH = "voice_notes_path";

    private static final String VOICE_NOTES_DIRECTORY_NAME = "WhatsApp Voice Notes";
    private static final String VOICE_NOTES_PATH = "/WhatsApp/Media/" + VOICE_NOTES_DIRECTORY_NAME;

    /**
     * Block size handed to every FileFinder created in initFileFinders.
     */
    private static final int NUMBER_OF_FILES_PER_BLOCK = 10;

    private StoppableFileDbAdder dbAdder;

    private WhatsAppVoiceNotesFolderMaker folderMaker;

    private NodeStructureSimpleObserver observer;

    private FileFinder fileFinders[];

    private Thread fileFinderThreads[];

    /**
     * Both queues are created with capacity 1; the finders and the adder are given the input
     * queue, and the adder and the folder maker are given the output queue.
     */
    private BlockingQueue inputQueue, outputQueue;

    /**
     * Virtual path of the last clicked ending node, set in performClickForEndingNode and cleared
     * after a successful removeCurrentNodeElement.
     */
    private String currentNodeStructureFilePath;

    private Context mContext;

    private ArrayList<String> voiceNotesPaths;

    private UserPreferenceManager preferenceManager;

    private String saveAndLoadCallbackID;

    private AudioFileMapper fileMapper;

    private AudioTrackClickManager clickManager;
    /**
     * For internal use. Keep track of this object.
     */
    private WhatsAppVoiceNotesListManager thisObject;

    private String numberOfVoiceNotesPathKey;

    private String voiceNotesPathsKeyBase;

    public WhatsAppVoiceNotesListManager(Context context, Handler mHandler, AudioTrackClickManager clickManager){
        this(context, mHandler, clickManager, null, null);
    }

    /**
     * Order matters: the queues and fileMapper must exist before initDbAdder and initFolderMaker
     * hand them on, and the observer must exist before it is added to the mapper and the folder
     * maker. Both worker threads start here, before any subclass constructor body has run.
     */
    public WhatsAppVoiceNotesListManager(Context context, Handler mHandler, AudioTrackClickManager clickManager, UserPreferenceManager preferenceManager, String saveAndLoadCallbackID){
        this.inputQueue = new ArrayBlockingQueue<Object>(1);
        this.outputQueue = new ArrayBlockingQueue<Object>(1);
        thisObject = this;
        mContext = context;
        this.clickManager = clickManager;
        fileMapper = new AudioFileMapper();
        initDbAdder(fileMapper);
        initFolderMaker(context);
        initObserver(mHandler);
        fileMapper.addObserver(observer);
        folderMaker.addObserver(observer);
        // Without a preference manager, paths are never loaded or saved and prepare() always scans
        // storage.
        if(preferenceManager != null){
            initPreferenceManager(preferenceManager, saveAndLoadCallbackID);
        }
    }

    /**
     * Calling load may replace voiceNotesPaths through the load callback registered in
     * initPreferenceManager; a storage scan runs only when the list is still null or empty
     * afterwards.
     */
    public synchronized void prepare(){
        if(preferenceManager != null)
            preferenceManager.load(saveAndLoadCallbackID);
        if(voiceNotesPaths == null || voiceNotesPaths.size() == 0)
            voiceNotesPaths = getVoiceNotesPaths();
    }

    /**
     * If voiceNotesPaths is null or empty, initFileFinders returns at once, so on a first call
     * fileFinders and fileFinderThreads stay null and the control thread moves straight to the
     * queue check.
     */
    public synchronized void start(){

        initFileFinders(voiceNotesPaths);

        if(fileFinders != null){
            for(int i = 0; i < fileFinders.length; i++){
                if(fileFinders[i] != null)
                    fileFinders[i].setRunThread(true);
            }
        }

        dbAdder.setRunThread(true);
        folderMaker.setRunThread(true);

        // A thread is created to wait for the threads attempting to open the files (since the method initFileFinders returns
        // immediately after spawning these threads and not after the task they have to perform is finished).
        Thread controlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 300 ms, and an interrupt only cuts one sleep short.
                boolean fileFinderThreadsFinished = false;
                while(!fileFinderThreadsFinished){
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(fileFinderThreads != null){
                        fileFinderThreadsFinished = true;
                        for(int i = 0; i < fileFinderThreads.length; i++){
                            // Null entries come from finders whose constructor threw and are
                            // skipped. Example: threads [ended, alive] give true after index 0 and
                            // false after index 1; [alive, ended] give false at index 0, and the
                            // flag stays false because the test needs it still true.
                            if((fileFinderThreads[i] != null)){
                                // If the fileFinderThreadFinished is still true, it means that all
                                // the previous threads which were checked has finished their job.
                                // In this case we check if this new thread is finished. If it isn't, we
                                // set fileFinderThreadsFinished to false, therefore it can't be true anymore
                                // since, even if other threads hasn't yet actually started and they are null, we will
                                // keep looping.
                                // If the fileFinderThreadFinished is false, we simply check the state of the new thread.
                                // This can be useful for example when a thread has finished it job.
                                if(fileFinderThreadsFinished && !fileFinderThreads[i].isAlive()){
                                    fileFinderThreadsFinished = true;
                                }else
                                    fileFinderThreadsFinished = false;
                            }
                        }
                    }else
                        fileFinderThreadsFinished = true;
                }
                // The scan can end while items are still moving through the pipeline, so the
                // threads are stopped only once both queues are seen empty at the same poll.
                boolean queueEmpty = false;
                while(!queueEmpty){
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(!inputQueue.isEmpty() || !outputQueue.isEmpty()){
                        queueEmpty = false;
                    }else
                        queueEmpty = true;
                }

                // Finders are not stopped here because each one stops itself in its onFinish
                // callback.
                stopThreads();
            }
        }, "List manager threads controller");
        controlThread.start();

    }

    /**
     * Returns false when no ending node has been clicked, when the folder maker reports failure,
     * or when it throws IllegalArgumentException; the stored path is kept unless removal succeeds.
     */
    public boolean removeCurrentNodeElement(){
        boolean result = false;
        if(currentNodeStructureFilePath != null && !currentNodeStructureFilePath.equals("")){
            try {
                result = folderMaker.removeNodeElement(currentNodeStructureFilePath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if(result){
            currentNodeStructureFilePath = null;
        }
        return result;
    }

    public void updateObserver(){
        // Pushes the current root of the virtual tree to the observer, with null as the second
        // argument.
        observer.update(folderMaker.getRootFile(), null);
    }

    public VirtualFile getRootFolder(){
        return folderMaker.getRootFile();
    }

    private void stopThreads(){
        dbAdder.stopThread();
        folderMaker.stopThread();
    }

    private void initFolderMaker(Context context){
        folderMaker = new WhatsAppVoiceNotesFolderMaker(outputQueue, "Voice Notes", context);
        Thread folderMakerThread = new Thread(folderMaker, "Folder maker");
        folderMakerThread.start();
    }

    private void initObserver(Handler mHandler){
        observer = new NodeStructureSimpleObserver(3, mHandler) {
            @Override
            protected ListView provideListViewForPosition(int position) {
                return thisObject.provideListViewForPosition(position);
            }

            @Override
            protected NodeStructureArrayAdapter provideListViewAdaptersForPosition(int position) {
                return thisObject.provideListViewAdaptersForPosition(position, fileMapper);
            }

            // The node's path is its place in the virtual tree, while its content is cast to
            // String and used as the file path to look up in the mapper.
            @Override
            protected void performClickForEndingNode(NodeElement endingNodeElement) {
                currentNodeStructureFilePath = endingNodeElement.getPath();
                String path = (String) endingNodeElement.getContent();
                try {
                    AudioTrackInfo trackInfo = fileMapper.getAudioTrackInfo(path);
                    clickManager.clickOnAudioTrackElement(trackInfo);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    clickManager.clickOnAudioTrackElement(new AudioTrackInfo(path));
                }
            }

            @Override
            protected void additionalActionsOnListClick(int position, NodeElement clickedNodeElement) {

            }
        };
    }

    /**
     * Creates an instance of the StoppableFileDbAdder and spawn a thread running it.
     */
    private void initDbAdder(AudioFileMapper mapper){
        // Runs on an unnamed thread, unlike the folder maker and the finders.
        dbAdder = new StoppableFileDbAdder(inputQueue, outputQueue, mapper);
        Thread mThread = new Thread(dbAdder);
        mThread.start();
    }

    /**
     * Only files whose absolute path ends with ".opus", matched case-sensitively, pass to the
     * finders.
     */
    private FileDecorator.FileDecoratorFilter idFilter = new FileDecorator.FileDecoratorFilter() {
        @Override
        public boolean accept(FileDecorator file) {
            if(file.getAbsolutePath().endsWith(".opus"))
                return true;
            return false;
        }
    };

    /**
     * Subclasses return the list view the observer should fill for the given position.
     */
    protected abstract ListView provideListViewForPosition(int position);

    /**
     * Subclasses return the adapter for a position; it receives the shared mapper so it can show
     * track details.
     */
    protected abstract AudioTrackArrayAdapter provideListViewAdaptersForPosition(int number, AudioFileMapper fileMapper);

    /**
     * fileFinders and fileFinderThreads are parallel arrays indexed by path; if a FileFinder
     * constructor throws IllegalArgumentException, both slots stay null for that index.
     */
    private void initFileFinders(ArrayList<String> paths){

        if(paths == null || paths.size() == 0)
            return;

        fileFinders = new FileFinder[paths.size()];
        fileFinderThreads = new Thread[paths.size()];
        for(int i = 0; i < paths.size(); i++){
            try {
                fileFinders[i] = new FileFinder(inputQueue, NUMBER_OF_FILES_PER_BLOCK, paths.get(i), idFilter);
                // Each finder stops its own thread once its iteration is done, which is what lets
                // the control thread see it as no longer alive.
                fileFinders[i].setOnFinishIteration(new FileFinder.OnFinishIteration() {
                    @Override
                    public void onFinish(FileFinder finder) {
                        finder.stopThread();
                    }
                });
                fileFinderThreads[i] = new Thread(fileFinders[i], "File finder " + i);
                fileFinderThreads[i].start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Walks every storage directory reported by FileUtility and collects the absolute path of each
     * item named "WhatsApp Voice Notes". The same name test is also given to the iterator's avoid
     * filter. A storage root whose iterator throws IllegalArgumentException is skipped, and the
     * result is also stored in voiceNotesPaths.
     */
    private ArrayList<String> getVoiceNotesPaths(){

        ArrayList<String> paths = new ArrayList<>();

        Collection<String> externalStorages = FileUtility.getStorageDirectories(mContext).values();
        String externalStoragesArray[] = new String[externalStorages.size()];
        externalStorages.toArray(externalStoragesArray);

        for(int i = 0; i < externalStoragesArray.length; i++){
            FileIterator filesIterator = null;
            try {
                filesIterator = new FileIterator(new FileIterator.FileIteratorFilter() {
                    @Override
                    public boolean avoid(FileDecorator file) {
                        return VOICE_NOTES_DIRECTORY_NAME.equals(file.getName());
                    }
                }, externalStoragesArray[i]);
                for (filesIterator.first(); !filesIterator.isDone(); filesIterator.next()) {
                    FileDecorator currentFile = filesIterator.currentItem();
                    if(VOICE_NOTES_DIRECTORY_NAME.equals(currentFile.getName())){
                        paths.add(currentFile.getAbsolutePath());
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return voiceNotesPaths = paths;
    }

    private void initPreferenceManager(UserPreferenceManager preferenceManager, String saveAndLoadCallballId){
        // A null callback ID becomes a single space, so keys stay distinct from an empty prefix;
        // with it the count key is " voice_notes_path" and path i is stored under "
        // voice_notes_path" followed by i.
        if(saveAndLoadCallballId == null)
            saveAndLoadCallballId = " ";
        this.preferenceManager = preferenceManager;
        this.saveAndLoadCallbackID = saveAndLoadCallballId;
        numberOfVoiceNotesPathKey = saveAndLoadCallbackID + PREF_KEY_SUFFIX_VN_PATH;
        voiceNotesPathsKeyBase = saveAndLoadCallbackID + PREF_KEY_SUFFIX_VN_PATH;
        this.preferenceManager.registerCallbacks(new UserPreferenceManager.SaveAndLoadCallBacks() {
            @Override
            public void save(UserPreferenceManager preferenceManager) {
                // The count is written first and then each path under the base key plus its index,
                // so the load callback can read them back in order.
                if(voiceNotesPaths != null) {
                    int size = voiceNotesPaths.size();
                    preferenceManager.getEditor().putInt(numberOfVoiceNotesPathKey, size);
                    for(int i = 0; i < size; i++){
                        preferenceManager.getEditor().putString(voiceNotesPathsKeyBase + i, voiceNotesPaths.get(i));
                    }
                }
            }

            @Override
            public void load(UserPreferenceManager preferenceManager) {
                // The count defaults to 0 when nothing was saved, which leaves an empty list so
                // prepare() falls back to scanning. Missing entries are skipped, so the list can
                // end up shorter than the stored count.
                int size = preferenceManager.getSharedPreferences().getInt(numberOfVoiceNotesPathKey, 0);
                voiceNotesPaths = new ArrayList<>();
                for(int i = 0; i < size; i++){
                    String path = preferenceManager.getSharedPreferences().getString(voiceNotesPathsKeyBase + i, null);
                    if(path != null)
                        voiceNotesPaths.add(path);
                }
            }
        }, saveAndLoadCallbackID);
    }
}
