/*
 * Asks the user to confirm deleting a group and, on a yes, removes the group through the manager
 * and then notifies the manager's observers. The dialog's title, message and button labels are
 * read from resources in the constructor. setGroupToDelete must be called before the positive
 * answer arrives, because the operation reads the group field only at that moment.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import com.cymeza.sqlitedatabase.voicenotesgroups.GroupRecord;
import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;
import android.content.Context;

import com.cymeza.customlibrary.ConfirmationRequestAction;
import com.cymeza.customlibrary.R;

public class DeleteGroupAction extends ConfirmationRequestAction {

    private GroupRecord group;
    private VoiceNotesGroupManager mManager;

    public DeleteGroupAction(Context mContext, VoiceNotesGroupManager manager) {
        super(mContext);
        // initStrings reads the inherited mContext, so it has to run after the super constructor.
        initStrings();
        this.mManager = manager;
        this.onPositiveAnswerRunOnNewThread = true;
    }

    public void setGroupToDelete(GroupRecord group) {
        this.group = group;
    }

    @Override
    protected OnPositiveAnswerOperation getOnPositiveAnswerOperation() {
        return new OnPositiveAnswerOperation() {
            @Override
            public boolean onPositiveAnswerOperation() {

                // removeGroup calls setChanged only after its transaction succeeds, and
                // Observable.notifyObservers does nothing unless the object is marked changed, so
                // observers hear only about a completed removal.
                mManager.removeGroup(group);
                mManager.notifyObservers();

                // Reports success whenever removeGroup returns; an SQLException from it propagates
                // out instead of returning false.
                return true;
            }
        };
    }

    private void initStrings() {
        title = mContext.getResources().getString(R.string.delete_group_action_title);
        yesString = mContext.getResources().getString(R.string.yes_string_upper);
        noString = mContext.getResources().getString(R.string.no_string_upper);
        message = mContext.getResources().getString(R.string.delete_group_action_message);
    }
}
