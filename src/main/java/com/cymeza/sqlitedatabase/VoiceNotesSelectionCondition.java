/*
 * Selects virtual files whose content string is one of a given set of voice note file paths. Each
 * match is removed from a private working list, so a path selects only as many files as the number
 * of times it was listed. Once every path has been found, continueIteration returns false so that
 * a traversal can stop early.
 */
package com.cymeza.sqlitedatabase;

import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;
import com.cymeza.sqlitedatabase.virtualfile.VirtualFileStructureModifier;

import java.util.ArrayList;
import java.util.List;

public class VoiceNotesSelectionCondition implements VirtualFileStructureModifier.SelectionCondition{
    private List<String> voiceNotesToSelect;
    public VoiceNotesSelectionCondition(List voiceNotes){
        voiceNotesToSelect = new ArrayList<>(voiceNotes.size());
        for (int i = 0; i < voiceNotes.size(); i++){
            // Elements that are neither a String nor a VoiceNoteRecord, nulls included, are
            // skipped without any error.
            Object o = voiceNotes.get(i);
            if (o instanceof String)
                voiceNotesToSelect.add((String)o);
            else if (o instanceof VoiceNoteRecord){
                voiceNotesToSelect.add(((VoiceNoteRecord) o).getFilePath());
            }
        }
    }
    public VoiceNotesSelectionCondition(String[] fileNames){
        voiceNotesToSelect = new ArrayList<>(fileNames.length);
        for (int i = 0; i < fileNames.length; i++){
            voiceNotesToSelect.add(fileNames[i]);
        }
    }
    @Override
    public boolean select(VirtualFile vf) {
        Object o = vf.getContent();
        if (o == null || !(o instanceof String)){
            return false;
        }
        String file = (String)o;
        // List.remove returns true only while the path is still in the list, and it uses up that
        // entry.
        return voiceNotesToSelect.remove(file);
    }

    @Override
    public boolean continueIteration() {
        return voiceNotesToSelect.size() != 0;
    }
}
