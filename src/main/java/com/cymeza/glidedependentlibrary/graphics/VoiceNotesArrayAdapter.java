/*
 * Fills list rows for a tree of nodes. Ending nodes are voice notes, drawn from the record that
 * the VoiceNotesRecordMapper holds for the node's String content; any other node is drawn as a
 * bare folder. The get-view callbacks first set the shared holder field for a row. onGetView then
 * draws into that holder through the draw and init methods, which load icons with Glide and attach
 * shared click listeners that read the record back from the view tag. Adding or clearing items
 * keeps the mapper in step, and the mapper's observer refreshes the list on the UI thread.
 * Subclasses supply the activity, the checked positions and the backgrounds used to draw
 * selection.
 */
package com.cymeza.glidedependentlibrary.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cymeza.customlibrary.ImagePathPicker;
import com.cymeza.customlibrary.MyUtility;
import com.cymeza.customlibrary.audioplayer.AudioTime;
import com.cymeza.customlibrary.database.GeneralDao;
import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.database.voicenotesgroups.GroupRecord;
import com.cymeza.customlibrary.file.NodeElement;
import com.cymeza.customlibrary.graphics.NodeStructureArrayAdapterSCM;
import com.cymeza.customlibrary.graphics.SingleChoiceModeLikeAdapter;
import com.cymeza.customlibrary.graphics.TextAlertDialog;
import com.cymeza.glidedependentlibrary.ImageShowAction;
import com.cymeza.glidedependentlibrary.R;
import com.cymeza.playerlibrary.database.VoiceNotesRecordMapper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class VoiceNotesArrayAdapter extends NodeStructureArrayAdapterSCM {

    /**
     * Tag keys for the row's ViewHolder and for the record on clickable child views. They are set
     * to resource IDs in commonConstructor because View.setTag(int, Object) rejects keys that are
     * not resource IDs.
     */
    public static int HOLDER_KEY;
    public static int VOICE_NOTE_KEY;
    protected VoiceNotesRecordMapper mMapper;
    /**
     * Holder of the row being drawn. The get-view callbacks reassign it for each row, so the draw
     * and init methods may only run after one of them has done so for that row.
     */
    protected ViewHolder holder;
    /**
     * Zero means initIcon falls back to the transparent placeholder drawable.
     */
    protected int placeHolderID = 0;
    protected ChooseImageListener mChooseImageListener;
    protected ShowImageClickListener mShowVNIconClickListener;
    protected ShowImageClickListener mShowGroupIconClickListener;
    protected TextButtonListener mTextButtonListener;
    /**
     * Zero leaves the text dialog in its default style.
     */
    protected int mStyleID = 0;
    protected int itemBackgroundID = 0;

    private enum Icon {
        VOICE_NOTE,
        GROUP
    }

    /**
     * Child views of one inflated row, looked up once and kept on the row under HOLDER_KEY so that
     * recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public ImageView groupIcon;
        public TextView name;
        public TextView duration;
        public ImageView textButton;
        public ImageView listenedIcon;
    }

    //Constructors

    public VoiceNotesArrayAdapter(Context context, int resource, int textViewResourceId, VoiceNotesRecordMapper mapper) {
        super(context, resource, textViewResourceId);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, int resource, int textViewResourceId, List objects, VoiceNotesRecordMapper mapper) {
        super(context, resource, textViewResourceId, objects);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, int resource, int textViewResourceId, Object[] objects, VoiceNotesRecordMapper mapper) {
        super(context, resource, textViewResourceId, objects);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, int resource, VoiceNotesRecordMapper mapper) {
        super(context, resource);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, int resource, List objects, VoiceNotesRecordMapper mapper) {
        super(context, resource, objects);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, int resource, Object[] objects, VoiceNotesRecordMapper mapper) {
        super(context, resource, objects);
        commonConstructor(context, mapper);
    }

    public VoiceNotesArrayAdapter(Context context, VoiceNotesRecordMapper mapper) {
        // Only this constructor fixes the row layout to voice_notes_list_item, whose child IDs the
        // get-view callback looks up.
        super(context, R.layout.voice_notes_list_item);
        commonConstructor(context, mapper);
    }

    /**
     * Shared by all constructors. Installs the mapper observer, the tag keys, the two callbacks
     * the parent adapter drives drawing through, and the reusable click listeners.
     */
    private void commonConstructor(Context context, VoiceNotesRecordMapper mapper) {
        mMapper = mapper;
        mMapper.setObserver(new VoiceNotesRecordMapper.Observer() {
            @Override
            public void update(VoiceNoteRecord voiceNote) {
                // notifyDataSetChanged is posted through runOnUiThread so the refresh runs on the
                // UI thread whichever thread the mapper reports from. getActivity must therefore
                // return a live activity whenever the mapper notifies.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onClear() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // The keys are static, so every instance reassigns the same two values.
        HOLDER_KEY = R.id.convert_view_vn_adapter_tag_key_holder;
        VOICE_NOTE_KEY = R.id.convert_view_vn_adapter_tag_key_vn;
        super.setDrawBackgroundCallback(new StandardDrawBackgroundCallback());
        super.setGetViewCallback(new StandardGetViewCallback());
        mShowVNIconClickListener = new ShowImageClickListener(Icon.VOICE_NOTE);
        mShowGroupIconClickListener = new ShowImageClickListener(Icon.GROUP);
        mTextButtonListener = new TextButtonListener();
    }

    @Override
    public void addAll(Collection collection) {
        if(collection != null) {
            super.addAll(collection);
            Object objs[] = collection.toArray();
            ArrayList<String> ids = new ArrayList<>();
            for (int i = 0 ; i < objs.length ; i++) {
                Object obj = objs[i];
                if (obj instanceof NodeElement) {
                    NodeElement node = (NodeElement) obj;
                    if (node.isEndingNode()) {
                        ids.add((String) node.getContent());
                    }
                }
            }
            mMapper.addListOfVoiceNote(ids);
            mMapper.updateVoiceNotesRecordsFromDB();
        }
    }

    @Override
    public void clear() {
        // The mapper is cleared as well, so it holds no records for rows that are no longer shown.
        super.clear();
        mMapper.clearMapper();
    }

    public void setItemBackground(int resourceID) {
        itemBackgroundID = resourceID;
    }

    public void setPlaceHolder(int resourceID) {
        placeHolderID = resourceID;
    }

    /**
     * Draws a voice-note row into the current holder; the node's name is used only when the record
     * has no name of its own.
     */
    protected void drawAudioTrackElement(View view, VoiceNoteRecord voiceNote, NodeElement node) {
        holder.name.setVisibility(View.VISIBLE);
        // Selecting the TextView lets it run marquee scrolling when its layout ellipsizes that
        // way.
        holder.name.setSelected(true);
        if(voiceNote.getName() == null) {
            holder.name.setText(node.getName());
        } else {
            holder.name.setText(voiceNote.getName());
        }
        holder.duration.setVisibility(View.VISIBLE);
        holder.duration.setText(getDuration(voiceNote.getDuration()));
        // The new-item badge shows only for notes that have not been listened to yet.
        if(voiceNote.isListened()) {
            holder.listenedIcon.setVisibility(View.GONE);
        } else {
            holder.listenedIcon.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(Integer.valueOf(R.drawable.new_image))
                    .into(holder.listenedIcon);
        }
        // Each init step resets visibility, tags and listeners, because the row may have been
        // recycled from a folder or from another note.
        initTextButton(voiceNote);
        initIcon(voiceNote);
        initGroupIcon(voiceNote);
    }

    /**
     * Folder rows keep only the name. Every note-specific view is hidden so that a recycled note
     * row leaves nothing behind.
     */
    protected void drawFolder(View view, NodeElement node) {
        holder.name.setText(node.getName());
        holder.duration.setVisibility(View.GONE);
        holder.groupIcon.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.listenedIcon.setVisibility(View.GONE);
        holder.textButton.setVisibility(View.GONE);
    }

    @Override
    protected View getTheMainItemView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter) {
        return convertView.findViewById(R.id.item_main_view);
    }

    /**
     * Returns null for an index outside 0 to getCount() - 1. Otherwise it looks up the record by
     * the node's content, as onGetView does.
     */
    public VoiceNoteRecord getVoiceNoteAt(int index) {
        if(index > -1 && index < getCount()) {
            NodeElement node = (NodeElement) getItem(index);
            return mMapper.getVoiceNoteRecord( (String) node.getContent() );
        }
        return null;
    }

    public void setStyleForTextDialog(int style) {
        mStyleID = style;
    }

    public void update() {
        mMapper.updateVoiceNotesRecordsFromDB();
    }

    /*
        Private methods
     */

    private String getDuration(long duration) {
        // Builds minutes, seconds and hundredths joined by colons, each passed to the zero-padding
        // helper with width 2. For 2 minutes, 5 seconds and 437 ms the parts are 2, 5 and 43.
        AudioTime time = new AudioTime(duration);

        String stringDuration = MyUtility.getStringWithZeroPadding(time.getMinutes(),2) + ":" +
                                MyUtility.getStringWithZeroPadding(time.getSeconds(), 2);

        // Milliseconds divided by 10 give hundredths, truncated by the int cast. For example, 437
        // ms gives (int) 43.7 = 43, and 999 ms gives 99.
        int cents = (int) (time.getMilliSeconds() / 10d );
        stringDuration += ":" + MyUtility.getStringWithZeroPadding(cents, 2);

        return stringDuration;
    }

    private void initTextButton(VoiceNoteRecord voiceNote) {
        ImageView textButton = holder.textButton;
        textButton.setVisibility(View.VISIBLE);
        // The record goes on the tag so that the one shared TextButtonListener knows which note
        // was tapped.
        textButton.setTag(VOICE_NOTE_KEY, voiceNote);
        View.OnClickListener listener = null;
        if(areItemsEnable()) {
            listener = mTextButtonListener;
        }
        textButton.setOnClickListener(listener);
        // setOnClickListener marks a view clickable even when it is given null, so clickability is
        // set afterwards to match whether a listener was attached.
        if(listener == null) {
            textButton.setClickable(false);
        } else {
            textButton.setClickable(true);
        }
    }

    private void initIcon(VoiceNoteRecord voiceNote) {
        ImageView icon = holder.icon;
        icon.setVisibility(View.VISIBLE);
        String path = voiceNote.getIconFilePath();

        //Using Glide library to draw the Image
        RequestOptions requestOptions = new RequestOptions();
        // Centre-crop, with the caller's placeholder if setPlaceHolder gave a nonzero ID and the
        // transparent one otherwise.
        requestOptions.centerCrop();
        if(placeHolderID != 0) {
            requestOptions.placeholder(ActivityCompat.getDrawable(mContext, placeHolderID));
        } else {
            requestOptions.placeholder(ActivityCompat.getDrawable(mContext, R.drawable.transparent_placeholder));
        }

        Glide.with(mContext)
                .load(path)
                .apply(requestOptions)
                .into(icon);
        icon.setTag(VOICE_NOTE_KEY,voiceNote);
        View.OnClickListener listener = null;
        if(areItemsEnable()) {
            // With items enabled, a note without an icon path opens the image picker if
            // setImagePathPicker was called, and a note with a path shows its image. In every
            // other case the icon gets no listener.
            if(path == null) {
                if(mChooseImageListener != null) {
                    listener = mChooseImageListener;
                }
            } else {
                listener = mShowVNIconClickListener;
            }
        }
        icon.setOnClickListener(listener);
        if(listener == null) {
            icon.setClickable(false);
        } else {
            icon.setClickable(true);
        }
    }

    private void initGroupIcon(VoiceNoteRecord voiceNote) {
        ImageView groupIcon = holder.groupIcon;
        groupIcon.setVisibility(View.VISIBLE);
        groupIcon.setTag(VOICE_NOTE_KEY, voiceNote);

        // A group ID of 0 means no group, so the lookup is skipped and the blanking branch below
        // runs.
        int groupID = voiceNote.getGroupID();
        View.OnClickListener listener = null;
        boolean groupDrawn = false;
        // If the lookup throws or finds no group, the icon is blanked as when there is no group.
        if(groupID != 0) {
            try {
                GroupRecord groupRecord = mMapper.getRelatedGroup(voiceNote);
                if(groupRecord != null) {
                    String groupIconPath = groupRecord.getIconFilePath();
                    groupDrawn = true;
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.centerCrop();
                    requestOptions.placeholder(ActivityCompat.getDrawable(mContext, R.drawable.transparent_placeholder));
                    Glide
                        .with(mContext)
                        .load(groupIconPath)
                        .apply(requestOptions)
                        .into(groupIcon);
                    // The group icon's listener is set only here; rows whose group is not drawn
                    // fall through to the reset below.
                    if (areItemsEnable()) {
                        listener = mShowGroupIconClickListener;
                    }
                    groupIcon.setOnClickListener(listener);
                    if (listener == null) {
                        groupIcon.setClickable(false);
                    } else {
                        groupIcon.setClickable(true);
                    }
                }
            } catch (GeneralDao.NotFoundException e) {
                e.printStackTrace();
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
        // Clears the request left by a recycled row, then starts one with the transparent drawable
        // as its placeholder and removes the listener, so no earlier group picture or click
        // handler remains.
        if(!groupDrawn) {
            Glide.with(mContext).clear(groupIcon);
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(ActivityCompat.getDrawable(mContext, R.drawable.transparent));
            Glide.with(mContext).load("").apply(options).into(groupIcon);
            groupIcon.setOnClickListener(null);
            groupIcon.setClickable(false);
        }
    }

    public void setImagePathPicker(ImagePathPicker imagePathPicker) {
        // Replaces the choose-image listener. Rows drawn afterwards use it for notes that have no
        // icon path.
        mChooseImageListener = new ChooseImageListener(imagePathPicker);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) throws IllegalArgumentException {
        // Does nothing until setImagePathPicker has been called; the host activity forwards its
        // results here.
        if(mChooseImageListener != null) {
            mChooseImageListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        // Passes the host's resume on to the picker, again only once a picker has been set.
        if(mChooseImageListener != null) {
            mChooseImageListener.onResume();
        }
    }


    /*
        Abstract methods
     */

    protected abstract Activity getActivity();

    /**
     * May return null, in which case the background callback leaves the row background untouched.
     */
    protected abstract SparseBooleanArray getCheckedItemPositions();

    protected abstract int getCheckedItemBackgroundID();

    protected abstract int getCheckedAndSelectedItemBackgroundID();


    /*
        Inner Classes
     */

    private class TextButtonListener implements View.OnClickListener {

        /**
         * Opens a dialog seeded with the note's description. On dismissal, the text is stored and
         * sent to the mapper only when the dialog reports that it must be saved; otherwise the
         * record is left unchanged.
         */
        @Override
        public void onClick(View v) {
            final VoiceNoteRecord voiceNote = (VoiceNoteRecord) v.getTag(VOICE_NOTE_KEY);
            final TextAlertDialog dialog = new TextAlertDialog(mContext, getActivity().getLayoutInflater(), voiceNote.getDescription());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if(dialog.mustTextBeSaved()) {
                        voiceNote.setDescription(dialog.getText());
                        mMapper.updateVoiceNote(voiceNote);
                    }
                }
            });
            if(mStyleID != 0) {
                dialog.setStyle(mStyleID);
            }
            dialog.showDialog();
        }
    }

    /**
     * One class serves both icons. The Icon value fixed at construction decides whether the group
     * picture or the note picture is opened.
     */
    private class ShowImageClickListener implements View.OnClickListener {

        private Icon iconToShow;

        public ShowImageClickListener(Icon toShow) {
            iconToShow = toShow;
        }

        @Override
        public void onClick(View v) {
            VoiceNoteRecord voiceNote = (VoiceNoteRecord) v.getTag(VOICE_NOTE_KEY);
            if(voiceNote != null) {
                if(iconToShow == Icon.GROUP) {
                    showGroupIcon(voiceNote);
                } else if (iconToShow == Icon.VOICE_NOTE){
                    showVNIcon(voiceNote);
                }
            }
        }

        /**
         * Lookup failures are printed and the dialog still opens, with a null path and a null
         * title.
         */
        private void showGroupIcon(VoiceNoteRecord voiceNote) {
            GroupRecord groupRecord = null;
            try {
                groupRecord = mMapper.getRelatedGroup(voiceNote);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (GeneralDao.NotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            String path = null;
            String title = null;
            if(groupRecord != null) {
                path = groupRecord.getIconFilePath();
                title = groupRecord.getName();
            }
            ImageShowAction.showImageInADialog(getActivity(), path, title, true);
        }

        /**
         * The note's own icon opens with no title.
         */
        private void showVNIcon(VoiceNoteRecord voiceNote) {
            String path = voiceNote.getIconFilePath();
            ImageShowAction.showImageInADialog(getActivity(), path, null, true);
        }
    }

    /**
     * Remembers the record of the last tapped icon so that the picker's later activity result can
     * be attached to it. Only one pending choice is kept, so a second tap before the result
     * replaces the target.
     */
    private class ChooseImageListener implements View.OnClickListener {

        private ImagePathPicker mPicker;
        private VoiceNoteRecord currentVoiceNote;

        public ChooseImageListener(ImagePathPicker imagePathPicker) {
            mPicker = imagePathPicker;
        }


        @Override
        public void onClick(View v) {
            currentVoiceNote = (VoiceNoteRecord) v.getTag(VOICE_NOTE_KEY);
            mPicker.pickImagePath();
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) throws IllegalArgumentException {
            // Acts only on a successful result that carries the picker's own request code. A null
            // path, or no remembered note, leaves the records unchanged.
            if(mPicker != null && resultCode == Activity.RESULT_OK && requestCode == mPicker.getRequestCode()) {
                String path = mPicker.onActivityResult(requestCode, resultCode, data);
                if(path != null && currentVoiceNote != null) {
                    currentVoiceNote.setIconFilePath(path);
                    mMapper.updateVoiceNote(currentVoiceNote);
                }
            }
        }

        public void onResume() {
            if(mPicker != null) {
                mPicker.onResume();
            }
        }
    }

    private class StandardGetViewCallback implements SingleChoiceModeLikeAdapter.GetViewCallback {

        /**
         * Inflates the row layout, builds its holder and tags the row with it; this holder becomes
         * the current one used by onGetView.
         */
        @Override
        public View onNullConvertView(int viewType, LayoutInflater inflater, ViewGroup parent, SingleChoiceModeLikeAdapter NodeStructureAdapter) {

            View retValue;

            holder = new ViewHolder();
            // Inflated with attachToRoot false, because an adapter row must not be added to its
            // parent by the inflater.
            retValue = mInflater.inflate(resourceID, parent, false);

            holder.icon = (ImageView) retValue.findViewById(R.id.vn_item_icon);
            holder.groupIcon = (ImageView) retValue.findViewById(R.id.vn_item_gr_icon);
            holder.name = (TextView) retValue.findViewById(R.id.vn_item_name);
            holder.duration = (TextView) retValue.findViewById(R.id.vn_item_time);
            holder.textButton = (ImageView) retValue.findViewById(R.id.vn_item_text_button);
            holder.listenedIcon = (ImageView) retValue.findViewById(R.id.vn_item_new_image);

            retValue.setTag(HOLDER_KEY, holder);

            return retValue;
        }

        /**
         * Reuses the holder stored on a recycled row, making it current before drawing.
         */
        @Override
        public void onNonNullConvertView(int viewType, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter NodeStructureAdapter) {
            holder = (ViewHolder) convertView.getTag(HOLDER_KEY);
        }

        /**
         * Draws the row for the position into the current holder. An out-of-range position is
         * printed and the row is returned unchanged; an ending node is drawn as a note, and any
         * other node as a folder.
         */
        @Override
        public View onGetView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter adapter) {

            NodeElement node = null;
            try {
                node = (NodeElement) getItem(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            if(node != null) {
                if (node.isEndingNode()) {
                    try {
                        VoiceNoteRecord voiceNote = mMapper.getVoiceNoteRecord((String) node.getContent());
                        // When there is no record for the content, the row is drawn from a new
                        // blank record and an empty ending node, so the name falls back to an
                        // empty string if the blank record has no name.
                        if(voiceNote != null) {
                            drawAudioTrackElement(convertView, voiceNote, node);
                        } else {
                            drawAudioTrackElement(convertView, new VoiceNoteRecord(), new EmptyNodeElement());
                        }
                    } catch (IllegalArgumentException e) {
                        // If the lookup rejects the content with IllegalArgumentException, the row
                        // is drawn as a folder instead.
                        e.printStackTrace();
                        drawFolder(convertView, node);
                    }
                } else {
                    drawFolder(convertView, node);
                }
            }

            return convertView;
        }


        @Override
        public View getTheMainItemView(int position, View convertView, ViewGroup parent, SingleChoiceModeLikeAdapter NodeStructureAdapter) {
            // Delegates to the outer adapter's override, passing the outer adapter rather than the
            // argument.
            return VoiceNotesArrayAdapter.this.getTheMainItemView(position, convertView, parent, VoiceNotesArrayAdapter.this);
        }

        /**
         * An ending node with an empty name and path and no content, parent or children, drawn for
         * rows whose record is missing.
         */
        private class EmptyNodeElement extends NodeElement {

            @Override
            public String getName() {
                return "";
            }

            @Override
            public String getPath() {
                return "";
            }

            @Override
            public NodeElement getChildByName(String name) {
                return null;
            }

            @Override
            public ArrayList<? extends NodeElement> getChildren() {
                return null;
            }

            @Override
            public Object getContent() {
                return null;
            }

            @Override
            public NodeElement getParent() {
                return null;
            }

            @Override
            public boolean isEndingNode() {
                return true;
            }
        }
    }

    /**
     * Chooses one of four backgrounds from two flags: whether the row is selected and whether its
     * position is checked.
     */
    private class StandardDrawBackgroundCallback implements SingleChoiceModeLikeAdapter.DrawBackgroundCallback{

        /**
         * For selected rows, checked gives the checked-and-selected background and unchecked gives
         * the parent's selected-item drawable; in both cases the check mark follows the checked
         * state. Nothing changes when the subclass returns null positions.
         */
        @Override
        public void drawSelectedItem(Context context, View convertView, int viewType, int position) {
            SparseBooleanArray checkedItemPositions = VoiceNotesArrayAdapter.this.getCheckedItemPositions();
            if (checkedItemPositions != null) {
                if (checkedItemPositions.get(position)) {
                    convertView.setBackground(ActivityCompat.getDrawable(mContext, getCheckedAndSelectedItemBackgroundID()));
                    showCheckedIcon(convertView, true);
                } else {
                    convertView.setBackground(ActivityCompat.getDrawable(mContext, getDrawableIDForSelectedItem()));
                    showCheckedIcon(convertView, false);
                }
            }
        }

        @Override
        public void drawNotSelectedItem(Context context, View convertView, int viewType, int position) {
            SparseBooleanArray checkedItemPositions = VoiceNotesArrayAdapter.this.getCheckedItemPositions();
            if (checkedItemPositions != null) {
                if (checkedItemPositions.get(position)) {
                    convertView.setBackground(ActivityCompat.getDrawable(mContext, getCheckedItemBackgroundID()));
                    showCheckedIcon(convertView, true);
                } else {
                    convertView.setBackground(ActivityCompat.getDrawable(mContext, getDrawableIDForDefaultItem()));
                    showCheckedIcon(convertView, false);
                }
            }
        }

        /**
         * Uses GONE rather than INVISIBLE, so an unchecked row frees the space of the check mark.
         */
        private void showCheckedIcon(View rootView, boolean value) {
            View icon = rootView.findViewById(R.id.vn_item_check);
            if(value) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

}
