package com.cymeza.glidedependentlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymeza.customlibrary.UserPreferenceManager;
import com.cymeza.customlibrary.Utils.timelimitedaction.TimeIntervals;
import com.cymeza.customlibrary.database.OpusPlayerDatabase;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.VoiceNotesGroupManager;
import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.customlibrary.file.VirtualFileStructureModifier;
import com.cymeza.customlibrary.file.WhatsAppVoiceNotesFolderModifier;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;
import com.cymeza.customlibrary.graphics.NodeStructureArrayAdapterSCM;
import com.cymeza.customlibrary.graphics.SingleChoiceModeLikeAdapter;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.opusplayer.DateOptionsChecker;
import com.cymeza.glidedependentlibrary.listmanager.OnVoiceNotesPathsFoundListener;
import com.cymeza.playerlibrary.AudioTrackClickManager;
import com.cymeza.playerlibrary.database.VoiceNotesRecordMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Wrapper ad un WhatsApp Voice Notes List Manager
 *
 */
public abstract class WhatsAppVoiceNotesListManagerWrapper {


	//------------------------------------------------
	// -------------- INNER INTERFACES----------------
	//------------------------------------------------

	/**
	 * 
	 * I listener su quando una action mode è stata creata
	 * oppure è stata distrutta
	 *
	 */
	public interface OnActionModeStatusChangedListener{

		/**
		 * Richiamato quando una action mode viene creata
		 * @param mode Action mode
		 * @param menu Action mode menu
		 */
		public boolean onCreateActionMode(ActionMode mode, Menu menu);

		/**
		 * Richiamato quando una action mode è distrutta
		 * @param mode Action mode
		 * 
		 */
		public void onDestroyActionMode(ActionMode mode);
	}

	/**
	 * 
	 * 
	 * Listener richiamato dopo che una o più note vocali sono state eliminate
	 *
	 */
	public interface OnAfterVnDeletedListener{

		/**
		 * Invocato quando una nota vocale è stata eliminata
		 * @param voiceNote Un elemento del database opusplayer
		 * @param permanently True se la nota vocale è stata eliminata permanentemente (file fisico)
		 */
		public void onAfterVoiceNoteDeleted(VoiceNoteRecord voiceNote, boolean permanently);

		/**
		 * Invocato quando delle note vocali sono state eliminate
		 */
		public void onAfterVoiceNotesDeleted(List<VoiceNoteRecord> removedVoiceNotes, List<VoiceNoteRecord> permanentlyRemovedVoiceNotes);

	}

	/** Listener richiamato dopo la prima modifica per visibilità della struttura delle note vocali */
	public interface OnAfterFirstModifyByVisibility{

		/**
		 * Invocato dopo la prima modifica per visibilità della struttura
		 */
		public void onAfterFolderFirstModifiedByVisibility(WhatsAppVoiceNotesListManagerWrapper wrapper);

	}

	/** Nodo da selezionare dopo la prima modifica per visibilità */
	public enum NodeToSelect {
		/**
		 * BY_ARGUMENT selects the path passed to the constructor. The other two select the oldest
		 * or the newest leaf node after the first visibility pass.
		 */
		BY_ARGUMENT,
		FIRST_NODE_BY_DATE,
		LAST_NODE_BY_DATE
	}

	//------------------------------------------------
	//-------------- FINE INTERFACCE-----------------
	//------------------------------------------------



	/**
	 * Separatore tra gli elementi di un path
	 */
	public static final String PATH_SEPARATOR = "/";

	protected OnActionModeStatusChangedListener onActionModeStatusChangedListener;
	protected OnAfterVnDeletedListener onAfterVnDeletedListener;
	private WhatsAppVoiceNotesListManager.OnFolderCreatedListener onFolderCreatedListener;
	private OnAfterFirstModifyByVisibility onAfterFirstModifyByVisibility;



	/** ActionMode della lista, necessaria per innescare l'eliminazione logica o completa delle note vocali */
	protected VoiceNotesActionModeFeature actionModeFeature;

	/** Activity attualmente in uso */
	protected Activity mActivity;

	/** Context 
	 */
	protected Context mContext;

	/** Oggetto per la gestione delle note vocali del percorso */
	protected WhatsAppVoiceNotesListManagerClass listManager;
	/**
	 * Assigned in the folder-created callback and read from the visibility worker threads and the
	 * public getters. Volatile lets those threads see the newest modifier. It stays null until the
	 * first folder has been created.
	 */
	protected volatile WhatsAppVoiceNotesFolderModifier folderModifier;

	/** Opzioni dello user preference manager che riguardano la lista delle voice notes */
	protected WAListManagerOptionsSetter optionsSetter;

	/** Costruttore con user preference manager e preference ID */
	public WhatsAppVoiceNotesListManagerWrapper(Context context, Handler uiHandler, AudioTrackClickManager audioTrackClickManager, UserPreferenceManager userPreferenceManager, String userPreferenceId, OpusPlayerDatabase database, WAListManagerOptionsSetter optionsSetter, TimeIntervals uiUpdateTimeIntervals, String initialElementSelectedPath, NodeToSelect firstNodeToBeSelected){

		mContext = context;
		final VoiceNotesRecordMapper fileMapper = new VoiceNotesRecordMapper(context, database.getGeneralDao());

		// The listener is invoked directly with the feature returned here, so the list manager,
		// folder-created hook and options setter all exist before the constructor returns. The
		// listener handed to getActionModeFeature is null, so creation depends on this direct call
		// alone. getActionModeFeature runs during construction, so an override must not rely on
		// fields its subclass sets in its own constructor.
		new CreateListManagerOnActionModeFeatureAvailableListener(context, uiHandler, audioTrackClickManager, userPreferenceManager, userPreferenceId, database, optionsSetter, uiUpdateTimeIntervals, initialElementSelectedPath, firstNodeToBeSelected, fileMapper)
		.onVoiceNotesActionModeFeatureAvailableListener(getActionModeFeature(fileMapper, null));

	}

	/** Costruttore a partire dal contesto e dal database opusplayer */
	public WhatsAppVoiceNotesListManagerWrapper(Context context, Handler uiHandler, AudioTrackClickManager audioTrackClickManager, OpusPlayerDatabase database, WAListManagerOptionsSetter optionsSetter, TimeIntervals uiUpdateTimeIntervals, String initialElementSelectedPath, NodeToSelect firstNodeToBeSelected){

		mContext = context;
		final VoiceNotesRecordMapper fileMapper = new VoiceNotesRecordMapper(context, database.getGeneralDao());
		new CreateListManagerOnActionModeFeatureAvailableListener(context, uiHandler, audioTrackClickManager, null, null, database, optionsSetter, uiUpdateTimeIntervals, initialElementSelectedPath, firstNodeToBeSelected, fileMapper)
		.onVoiceNotesActionModeFeatureAvailableListener(getActionModeFeature(fileMapper, null));

	}

	/** Imposta il listener quando è stata creata la cartella delle note vocali */
	public void setOnFolderCreatedListener(WhatsAppVoiceNotesListManager.OnFolderCreatedListener listener){
		this.onFolderCreatedListener = listener;
	}

	public void setOnAfterVnDeletedListener(OnAfterVnDeletedListener listener){
		this.onAfterVnDeletedListener = listener;
	}

	/** Imposta il listener su quando la ActionMode cambia di stato */
	public void setOnActionModeStatusChangedListener(OnActionModeStatusChangedListener listener){
		onActionModeStatusChangedListener = listener;
	}

	/** Imposta il listener su quando la prima modifica per visibilità viene effettuata */
	public void setOnAfterFirstModifyByVisibility(OnAfterFirstModifyByVisibility listener){
		onAfterFirstModifyByVisibility = listener;
	}

	/**
	 * Restituisce il path relativo alla cartella che viene attualmente selezionata
	 * @param virtualfilePathDivisor Il separatore tra gli elementi di un path
	 */
	public String getSelectedNodePath(String virtualfilePathDivisor){
		return listManager.getSelectedNodePath(virtualfilePathDivisor);
	}

	/**
	 * Blocca l'orientamento durante la action mode
	 */
	public void lockOrientationInActionMode(Activity activity, boolean lock){
		// The activity is kept in mActivity, and the feature is told whether to lock orientation.
		mActivity = activity;
		actionModeFeature.lockOrientationInActionMode(lock);
	}

	/** Prepara il gestore delle note vocali */
	public boolean prepare(){
		return prepare(null);
	}

	/** Prepara il gestire delle note vocali con listener sul file scan */
	public boolean prepare(OnVoiceNotesPathsFoundListener onFindListener){
		// Date and extension options are pushed before preparing, so the scan uses the current
		// user choices. Without an options setter the manager keeps its own settings.
		if(optionsSetter != null){
			optionsSetter.updateOptionsFromUserOptions();
			optionsSetter.setDateOptions(listManager);
			optionsSetter.setFileExtensionOption(listManager);
		}

		return listManager.prepare(onFindListener);
	}

	/**
	 * Prepara l'OpusPlayercListManager per l'uso con le ultime preferenze utente cambiate
	 */
	public void prepareAfterSettingChanged(){

		if (optionsSetter != null){
			UserOptionValuesManager optionsManager = optionsSetter.getUserOptionValuesManager();

			if(optionsManager != null){
				// Date options are checked and the warning shown before all options are pushed to
				// the list manager.
				DateOptionsChecker.checkDateOptions(mContext, optionsManager, mContext.getString(com.cymeza.customlibrary.R.string.opus_player_opt_bad_date_opt_mes));
			}

			optionsSetter.setAllWAListManagerOptions(listManager);
		}

	}

	/** Prepara il WhatsApp Voice Notes list manager dopo un cambio di user preference con l'uso di un listener per l'avvenuto update del file system */
	public void prepareAfterSettingChanged(OnVoiceNotesPathsFoundListener listener){
		prepareAfterSettingChanged();
		// A null listener skips the path-found registration. The settings are still applied.
		if(listener != null){
			listManager.onVoiceNotesPathsFound(listener);
		}
	}

	/** Attiva ascolto sulle note vocali */
	public void start(){
		listManager.start();
	}

	/** Reset delle strutture dati. */
	@Deprecated
	public synchronized void reset(){
		if(folderModifier != null){

			// Same root resync as in dispose, but without catching IllegalArgumentException, so a
			// rejected root reaches the caller.
			listManager.reset();
			if(folderModifier != null){
				folderModifier.setRoot(listManager.getRootFolder());
			}

		}
	}

	/** Stoppa l'ascolto sulle note vocali e resetta la struttura */
	public synchronized void dispose(){

		// Disconnetto il listener
		listManager.setOnFolderCreatedListener(null);

		// Faccio un reset del virtual file di base per
		// la struttura
		if(folderModifier != null){

			// After the reset the modifier is pointed at the manager's current root, so later
			// visibility passes act on the new tree and not the old one.
			listManager.reset();

			if(folderModifier != null){
				VirtualFile root = listManager.getRootFolder();
				try {
					folderModifier.setRoot(root);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		}

		listManager.stopFileFinders();
		// The observer is refreshed with the reset root after the finders stop, so the lists show
		// the cleared structure.
		updateObserver(listManager.getRootFolder());

	}

	/** Rimuove l'elemento attualmente selezionato */
	public boolean removeCurrentNodeElement(){
		return listManager.removeCurrentNodeElement();
	}

	/** Imposta i percorsi delle note vocali */
	public void setVoiceNotesPaths(ArrayList<String> voiceNotesPaths){
		listManager.setVoiceNotesPaths(voiceNotesPaths);
	}

	/** Richiede un aggiornamento dell'observer sugli elementi dopo aver aggiunto o rimosso nella struttura del virtualfile */
	public void updateObserver(VirtualFile virtualfile){
		listManager.updateObserver(virtualfile);
	}

	/** Restituisce la cartella root della struttura */
	public VirtualFile getRootFolder(){
		return listManager.getRootFolder();
	}

	/** Mostra il dialog per filtrare le note vocali per gruppo */
	public void showFilterByGroupDialog(VoiceNotesGroupsFilterOptionDialogFragment fragment){
		actionModeFeature.showFilterByGroupDialog(fragment);
	}

	/** Setta tutte le note vocali a Listened */
	public void setAllVoiceNotesListened(){
		// Goes through the action mode's database manager, so this needs the action mode feature
		// to exist.
		actionModeFeature.actionMode.voiceNotesDatabaseManager.setAllVoiceNotesListened();
	}

	/* * * * * * * * * * * * * * * * * * * * * * * * */
	/*                                               */
	/*  RIFERIMENTI ALLE FUNZIONI DI UTILITA' 		 */
	/*                                               */
	/* * * * * * * * * * * * * * * * * * * * * * * * */ 

	/**
	 * <b>Necessario nel caso vengano richieste operazioni con risultato dalle note vocali</b><br>
	 * Metodo di riferimento alla funzione
	 * Override di: <i>onActivityResult(int, int, Intent)</i>
	 */
	public void onActivityResult (int 	requestCode,
			int 	resultCode,
			Intent 	data) throws IllegalArgumentException{

		if(actionModeFeature != null){
			actionModeFeature.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void onResume(){
		if(actionModeFeature != null){
			actionModeFeature.onResume();
		}
	}




	//---------------------------------------------------------
	// --------- INITS, GETS, SORT ORDER, AD ALTRO-------------
	//---------------------------------------------------------

	// Inizializza la action mode e i suoi listener
	private void initActionMode(VoiceNotesActionModeFeature actionModeFeature){

		this.actionModeFeature = actionModeFeature;

		this.actionModeFeature.setOnAfterVnDeletedListener(new OnVoiceNotesDeleted());
		this.actionModeFeature.setOnCreateActionModeListener(new OnActionModeCreated());
		this.actionModeFeature.setOnDestroyActionModeListener(new OnDestroyActionMode());
		this.actionModeFeature.setOnVNVisibilityChangedListener(new OnVisibilityChanged());

	}

	// Inizializza il modificatore di struttura per le visibilità
	private void initFolderModifier(final WhatsAppVoiceNotesListManager listManager, OpusPlayerDatabase database, final String initialNodePath, final NodeToSelect nodeToSelect){

		final VirtualFile root = listManager.getRootFolder();

		folderModifier = new WhatsAppVoiceNotesFolderModifier(root, database.getGeneralDao());
		folderModifier.setNotificationCallback(new VirtualFileStructureModifier.NotificationCallback() {

			@Override
			public void notifyChanges(VirtualFile mainVirtualFile) {

				listManager.updateObserver(mainVirtualFile);

			}
		});

		// Avvio un modificatore di struttura quando una struttura viene creata per la prima volta
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The structure is filtered by visibility before any node is selected, so the
				// by-date lookups and selectNode only see notes that are still visible.
				folderModifier.modifyByVisibility();

				// BY_ARGUMENT with a null path selects nothing.
				if(nodeToSelect == NodeToSelect.BY_ARGUMENT && initialNodePath != null){
					listManager.selectNode(initialNodePath, PATH_SEPARATOR);
				}
				else if(nodeToSelect == NodeToSelect.FIRST_NODE_BY_DATE){
					selectFirstNodeByDate();
				}
				else if(nodeToSelect == NodeToSelect.LAST_NODE_BY_DATE){
					selectLastNodeByDate();
				}

				// This listener runs on the worker thread, not the UI thread, after the node
				// selection.
				if(onAfterFirstModifyByVisibility != null){
					onAfterFirstModifyByVisibility.onAfterFolderFirstModifiedByVisibility(WhatsAppVoiceNotesListManagerWrapper.this);
				}

			}
		},
		"first_visibility_modification").start();;

	}

	// Seleziona il primo nodo cronologico
	private void selectFirstNodeByDate(){
		if(folderModifier != null) {
			VirtualFile mainFolder = folderModifier.getRoot();
			NodeElement node = listManager.getFirstNodeElementByDate(mainFolder);
			if(node != null) {
				// Devo inviare anche il path con gli elementi generici che mi portano fino al nodo foglia
				// quindi tengo come key anche il nome del contenuto
				String keyPath = getNodePath(node);
				listManager.selectNode(keyPath, PATH_SEPARATOR);
			}
		}
	}

	// Seleziona l'ultimo nodo cronologico
	private void selectLastNodeByDate(){
		if(folderModifier != null) {
			VirtualFile mainFolder = folderModifier.getRoot();
			NodeElement node = listManager.getLastNodeElementByDate(mainFolder);
			if(node != null) {
				// Devo inviare anche il path con gli elementi generici che mi portano fino al nodo foglia
				// quindi tengo come key anche il nome del contenuto
				String keyPath = getNodePath(node);
				listManager.selectNode(keyPath, PATH_SEPARATOR);
			}
		}
	}

	/** Restituisce il path con il riferimento alla prima nota vocale inserita cronologicamente */
	public String getFirstVoiceNoteByDateFilePath(){
		// Null until the first folder has been created, and also null when the tree has no dated
		// node.
		if(folderModifier == null) {
			return null;
		}

		VirtualFile mainFolder = folderModifier.getRoot();
		NodeElement node = listManager.getFirstNodeElementByDate(mainFolder);

		// Se esiste l'elemento cronologico iniziale restituisco lo stesso,
		// altrimenti restituisco null
		if(node != null) {
			// Il contenuto del nodo è il percorso della nota vocale
			String keyPath = (String)node.getContent();
			return keyPath;
		} else {
			return null;
		}

	}

	/** Restituisce il path con il riferimento all'ultima nota vocale inserita cronologicamente */
	public String getLastVoiceNoteByDateFilePath(){
		if(folderModifier == null) {
			return null;
		}

		VirtualFile mainFolder = folderModifier.getRoot();
		NodeElement node = listManager.getLastNodeElementByDate(mainFolder);

		// Se esiste l'elemento cronologico finale restituisco lo stesso,
		// altrimenti restituisco null
		if(node != null) {
			// Il contenuto del nodo è il percorso della nota vocale
			String keyPath = (String)node.getContent();
			return keyPath;
		} else {
			return null;
		}

	}

	// Restituisce il path composto dai due nodi antenati e dal nodo foglia
	private String getNodePath(NodeElement lastNode) {
		// Builds a key of the leaf and its two nearest ancestors, joined with PATH_SEPARATOR. With
		// a leaf "c", parent "b" and grandparent "a", the result is "a/b/c". The leaf must have at
		// least two ancestors.
		NodeElement tmpNode = lastNode;
		String nodeName = tmpNode.getName();

		for(int i = 0; i < 2; i++) {
			tmpNode = tmpNode.getParent();
			nodeName = tmpNode.getName() + PATH_SEPARATOR + nodeName;
		}

		return nodeName;
	}

	/** Restituisce la root folder per il tracing della struttura delle voice notes */
	protected abstract VirtualFile getRootFolderForVoiceNotesStructure();

	/** Restituisce la action mode feature per la lista delle note vocali */
	protected abstract VoiceNotesActionModeFeature getActionModeFeature(VoiceNotesRecordMapper fileMapper, OnVoiceNotesActionModeFeatureAvailableListener listener);

	/** Restituisce il gestore delle risorse da utilizzare per il contenuto delle cartelle in lista */
	protected abstract DirectoryItemResourceInterface getResourcesForTheDirectoriesItems();

	/** Restituisce la lista con il riferimento ai mesi */
	protected abstract ListView getListViewForMonths();

	/** Restituisce il riferimento alla lista dei giorni */
	protected abstract ListView getListViewForDays();

	/** Restituisce la lista da collegare all'oggetto della gestione delle note vocali */
	protected abstract ListView getListViewForVoiceNotes();


	//----------------------------------------------------
	// --------- INNER CLASSES, CALLBACK, ECC. -----------
	//----------------------------------------------------

	/**
	 * 
	 * 
	 * ListManager utilizzata per la connessione tra le
	 * liste con la funzione di selezione
	 *
	 */
	protected class WhatsAppVoiceNotesListManagerClass extends WhatsAppVoiceNotesListManager {


		private NodeStructureArrayAdapterSCM monthsAdapter;
		private NodeStructureArrayAdapterSCM daysAdapter;

		public WhatsAppVoiceNotesListManagerClass(Context context, Handler uiHandler, AudioTrackClickManager audioTrackClickManager, VoiceNotesRecordMapper fileMapper, TimeIntervals uiUpdateTimeIntervals) {
			super(context, uiHandler, audioTrackClickManager, fileMapper, uiUpdateTimeIntervals);

		}


		public WhatsAppVoiceNotesListManagerClass(Context context, Handler uiHandler, AudioTrackClickManager audioTrackClickManager, UserPreferenceManager userPreferenceManager, String userPreferenceId, VoiceNotesRecordMapper fileMapper, TimeIntervals uiUpdateTimeIntervals) {
			super(context, uiHandler, audioTrackClickManager, userPreferenceManager, userPreferenceId, fileMapper, uiUpdateTimeIntervals);

		}

		public void disableDirectoriesLists() {

			// Acts only when both directory adapters exist. Before both levels have been provided,
			// this does nothing.
			if(monthsAdapter != null && daysAdapter != null) {
				monthsAdapter.stopClickListeners();
				daysAdapter.stopClickListeners();
			}

		}

		public void enableDirectoriesLists() {

			if(monthsAdapter != null && daysAdapter != null) {
				monthsAdapter.startClickListeners();
				daysAdapter.startClickListeners();
			}
		}

		/**
		 * Position 0 is the months list, 1 the days list and 2 the voice notes list. Any other
		 * position gets null.
		 */
		protected ListView provideListViewForPosition(int position){

			if(position == 0){
				return getListViewForMonths();
			}

			if(position == 1){
				return getListViewForDays();
			}

			if(position == 2){
				return getListViewForVoiceNotes();
			}

			return null;

		}

		protected NodeStructureArrayAdapterSCM provideListViewAdaptersForPosition(int position, VoiceNotesRecordMapper fileMapper){

			if(position == 0){
				// Each directory adapter is created once and reused. Single choice mode is set
				// again on every request.
				if(monthsAdapter == null) {
					monthsAdapter = new DirectoriesAdapter(mContext, getResourcesForTheDirectoriesItems().getLayoutID());
				}

				monthsAdapter.setSingleChoiceMode(true);
				return monthsAdapter;
			}

			if(position == 1){
				if(daysAdapter == null) {
					daysAdapter = new DirectoriesAdapter(mContext, getResourcesForTheDirectoriesItems().getLayoutID());
				}

				daysAdapter.setSingleChoiceMode(true);
				return daysAdapter;
			}

			// The voice notes level uses the action mode adapter, so multi-selection and deletion
			// act on the list that is shown.
			if(position == 2){
				return actionModeFeature.getAdapter();
			}

			return null;

		}

		@Override
		protected VirtualFile getVoiceNotesRootFolder() {
			return getRootFolderForVoiceNotesStructure();
		}
	}

	/**
	 * 
	 * Adapter del contenuto dell'item a lista
	 * con la distinzione tra selezionato e non
	 * tramite sfondo di risorsa
	 *
	 */
	protected class DirectoriesAdapter extends NodeStructureArrayAdapterSCM{



		public DirectoriesAdapter(Context context, int resource) {
			super(context, resource);
		}

		protected int getDrawableIDForDefaultItem(){

			return getResourcesForTheDirectoriesItems().getDrawableIDForDefaultItem();

		}

		protected int getDrawableIDForSelectedItem(){

			return getResourcesForTheDirectoriesItems().getDrawableIDForSelectedItem();

		}

		protected View getTheMainItemView(int position, View listItemView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter){

			return listItemView.findViewById(getResourcesForTheDirectoriesItems().getMainViewID());

		}

	}

	/**
	 * 
	 * Interfaccia di riferimento per la funzione di creazione della
	 * risorsa da passare nell'adapter
	 *
	 */
	public interface DirectoryItemResourceInterface{

		/**
		 * Restituisce il riferimento per l'id di risorsa
		 * richiesta per la costruzione del layout del content
		 * della lista
		 */
		public int getLayoutID();

		/**
		 * Restituisce l'id della risorsa drawable
		 * per l'elemento non selezionato della lista
		 */
		public int getDrawableIDForDefaultItem();

		/**
		 * Restituisce l'id della risorsa drawable
		 * per l'elemento selezionato della lista
		 */
		public int getDrawableIDForSelectedItem();

		/**
		 * Restituisce l'id di riferimento dell'elemento principale
		 * di cui si vuole cambiare lo sfondo per distinguere nettamente
		 * tra quello selezionato e non nelle liste
		 */
		public int getMainViewID();
	}

	/**
	 * 
	 * Modifica per visibilità della struttura delle note vocali
	 * in un thread a parte
	 *
	 */
	private class ModifyByVisibilityRunnable implements Runnable {

		public void run(){

			if(folderModifier != null){
				folderModifier.modifyByVisibility();
			}

		}

	}

	/**
	 * 
	 * Interfaccia con il listener su quando la action mode feature è disponibile
	 *
	 */
	public interface OnVoiceNotesActionModeFeatureAvailableListener {


		public void onVoiceNotesActionModeFeatureAvailableListener(VoiceNotesActionModeFeature actionModeFeature);

	}

	/**
	 * 
	 * 
	 * Listener richiamato dopo l'eliminazione di note vocali
	 *
	 */
	protected class OnVoiceNotesDeleted implements VoiceNotesActionMode.OnAfterVnDeletedListener {

		/**
		 * The outer listener is told first, then the structure is updated through the folder
		 * modifier. This is skipped while no folder has been created.
		 */
		@Override
		public void onAfterVoiceNotesDeleted(List<VoiceNoteRecord> removedVoiceNotes, List<VoiceNoteRecord> permanentlyRemovedVoiceNotes) {

			if(onAfterVnDeletedListener != null){
				onAfterVnDeletedListener.onAfterVoiceNotesDeleted(removedVoiceNotes, permanentlyRemovedVoiceNotes);
			}

			if(folderModifier != null){
				folderModifier.deleteVoiceNotesPermanently(removedVoiceNotes);
			}

		}

		@Override
		public void onAfterVoiceNoteDeleted(VoiceNoteRecord voiceNote, boolean permanently) {

			if(onAfterVnDeletedListener != null){
				onAfterVnDeletedListener.onAfterVoiceNoteDeleted(voiceNote, permanently);
			}

			// A single deletion changes the structure only when the file itself was removed. A
			// logical deletion is reported to the listener only.
			if(permanently && folderModifier != null){
				folderModifier.deleteVoiceNotePermanently(voiceNote);
			}

		}

	}

	/**
	 * 
	 * 
	 * Listener quando una action mode è stata creata e che
	 * disabilita i click sulle list di directory/date
	 *
	 */
	protected class OnActionModeCreated implements VoiceNotesActionMode.OnCreateActionModeListener {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			// Directory clicks are blocked while the action mode is active, so the month or day
			// selection can't change under the selected notes. They are enabled again on destroy.
			listManager.disableDirectoriesLists();

			if(onActionModeStatusChangedListener != null){
				return onActionModeStatusChangedListener.onCreateActionMode(mode, menu);
			}
			else{
				// With no outer listener, returning true lets the action mode start.
				return true;
			}

		}

	}

	/**
	 * 
	 * 
	 * Listener quando una action mode è stata distrutta e che
	 * abilita i click sulle list di directory/date
	 *
	 */
	protected class OnDestroyActionMode implements VoiceNotesActionMode.OnDestroyActionModeListener {

		@Override
		public void onDestroyActionMode(ActionMode mode) {

			listManager.enableDirectoriesLists();

			if(onActionModeStatusChangedListener != null){
				onActionModeStatusChangedListener.onDestroyActionMode(mode);
			}
		}

	}

	/** 
	 * 
	 * Listener su quando l'oggetto gestore informa che c'è stato un cambiamento di database 
	 */
	protected class OnVisibilityChanged implements OpusPlayerVoiceNotesDatabaseManager.OnVNVisibilityChangedListener {

		@Override
		public void onVisibilityChanged() {

			// Each visibility change starts its own thread, so modifyByVisibility never runs on
			// the calling thread.
			new Thread(new ModifyByVisibilityRunnable(), "visibility_modification").start();

		}

	}

	protected class OnVoiceNoteClickListenerImpl implements WhatsAppVoiceNotesListManager.OnVoiceNoteClickListener{

		@Override
		public void onClick(VoiceNoteRecord vn) {
			
			// Only unlistened notes are written, so clicking a note again causes no database
			// update.
			if(!vn.isListened()){
				actionModeFeature.actionMode.voiceNotesDatabaseManager.setVoiceNoteListened(vn);
			}
			
		}
		
	}
	
	/**
	 * Class che crea il list manager quando la action mode feature è disponibile
	 *
	 */
	private class CreateListManagerOnActionModeFeatureAvailableListener implements OnVoiceNotesActionModeFeatureAvailableListener{

		private Context context;
		private Handler handler;
		private AudioTrackClickManager manager;
		private UserPreferenceManager prefManager;
		private String prefID;
		
		private final OpusPlayerDatabase opDatabase;
		private WAListManagerOptionsSetter listManagerOptionsSetter;
		private TimeIntervals uiUpdateTimeIntervals;
		
		private final String initialElementSelectedPath;
		private final NodeToSelect firstNodeToBeSelected;
		private VoiceNotesRecordMapper fileMapper;
		
		public CreateListManagerOnActionModeFeatureAvailableListener(Context context, Handler uiHandler, AudioTrackClickManager audioTrackClickManager, UserPreferenceManager userPreferenceManager, String userPreferenceId, final OpusPlayerDatabase opDatabase, WAListManagerOptionsSetter listManagerOptionsSetter, TimeIntervals uiUpdateTimeIntervals, final String initialElementSelectedPath, final NodeToSelect firstNodeToBeSelected, VoiceNotesRecordMapper fileMapper){
			this.context = context;
			this.handler = uiHandler;
			this.manager = audioTrackClickManager;
			this.prefManager = userPreferenceManager;
			this.prefID = userPreferenceId;
			this.opDatabase = opDatabase;
			this.listManagerOptionsSetter = listManagerOptionsSetter;
			this.uiUpdateTimeIntervals = uiUpdateTimeIntervals;
			this.initialElementSelectedPath = initialElementSelectedPath;
			this.firstNodeToBeSelected = firstNodeToBeSelected;
			this.fileMapper = fileMapper;
		}
		
		@Override
		public void onVoiceNotesActionModeFeatureAvailableListener(VoiceNotesActionModeFeature actionModeFeature) {

			// Must come before the list manager is built. Adapter position 2 returns
			// actionModeFeature.getAdapter(), and the click listener reaches actionModeFeature, so
			// both need the field set first.
			initActionMode(actionModeFeature);
	
			if(prefManager != null){
				// Se è stata creata da user preference, allora la passo anche all'oggetto per la gestione delle note vocali
				listManager = new WhatsAppVoiceNotesListManagerClass(context, handler, manager, prefManager, prefID, fileMapper, uiUpdateTimeIntervals);
			}
			else{
				listManager = new WhatsAppVoiceNotesListManagerClass(context, handler, manager, fileMapper, uiUpdateTimeIntervals);
			} 
			
			listManager.setOnFolderCreatedListener(new WhatsAppVoiceNotesListManager.OnFolderCreatedListener(){
	
				@Override
				public void onFolderCreated(
						final WhatsAppVoiceNotesListManager listManager) {
	
					// Visibility is refreshed before the folder modifier starts, so its first
					// modifyByVisibility uses current group visibility. A null group manager skips
					// the refresh but the modifier is still created.
					VoiceNotesGroupManager manager = opDatabase.getVoiceNotesGroupManager();
	
					if(manager != null){
						manager.updateVoiceNotesVisibility();
					}
	
					initFolderModifier(listManager, opDatabase, initialElementSelectedPath, firstNodeToBeSelected);
	
					if(onFolderCreatedListener != null){
						onFolderCreatedListener.onFolderCreated(listManager);
					}
				}
			});
	
			listManager.setOnVoiceNoteClickListener(new OnVoiceNoteClickListenerImpl());
			
			// optionsSetter stays null until this point, so options are applied only after the
			// feature callback has run. prepare and prepareAfterSettingChanged skip options while
			// it is null.
			optionsSetter = listManagerOptionsSetter;
			
		}
		
	}

}
