/*
 * Concrete options group for the three folder-search options: the WA folder, the custom folder and
 * ogg file selection. The parent constructor calls setOptionsInTheMap, which builds the options
 * and records their IDs. The constructor then registers each option's class with UserOptionBuilder
 * under that ID. The setters only change values and do not notify anyone.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionBuilder;

import java.util.HashMap;

public class FoldersOptions extends HashMapUserOptionsGroup {

    /**
     * Assigned inside setOptionsInTheMap, which runs from the parent constructor before this
     * class's field initializers. They must stay without initializers, or an initializer would
     * overwrite the recorded IDs.
     */
    protected int useWaFolderOptionID;
    protected int useCustomFolderOptionID;
    protected int selectOggFilesOptionID;


    @Override
    protected void setOptionsInTheMap( HashMap<Integer, UserOption> userOptionHashMap ) {

        UseWaFolderOption useWaFolderOption = new UseWaFolderOption();
        UseCustomFolderOption useCustomFolderOption = new UseCustomFolderOption();
        SelectOggFilesOption selectOggFilesOption = new SelectOggFilesOption();

        useWaFolderOptionID = useWaFolderOption.getID();
        useCustomFolderOptionID = useCustomFolderOption.getID();
        selectOggFilesOptionID = selectOggFilesOption.getID();

        // Keys come from getID, so the custom folder option goes under 5 and the ogg option under
        // 6.
        userOptionHashMap.put(useWaFolderOption.getID(), useWaFolderOption);
        userOptionHashMap.put(useCustomFolderOption.getID(), useCustomFolderOption);
        userOptionHashMap.put(selectOggFilesOption.getID(), selectOggFilesOption);
    }

    public FoldersOptions() {

        // The map is filled at this point, so registerOptionsToBuilder can read the recorded IDs.
        super();

        registerOptionsToBuilder();
    }

    public static void initOptionsStrings(Context context) {

        UseWaFolderOption.initStrings(context);
        UseCustomFolderOption.initStrings(context);
        SelectOggFilesOption.initStrings(context);
    }

    private void registerOptionsToBuilder() {

        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(useWaFolderOptionID).getClass(),
                useWaFolderOptionID);

        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(useCustomFolderOptionID).getClass(),
                useCustomFolderOptionID);

        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(selectOggFilesOptionID).getClass(),
                selectOggFilesOptionID);
    }

    public void setWaFolderOption(boolean newValue) {

        UserOption waOpt = userOptionHashMap.get(useWaFolderOptionID);
        waOpt.setValue(newValue);
    }

    public void setCustomFolderOption(boolean newValue) {

        UserOption customOpt = userOptionHashMap.get(useCustomFolderOptionID);
        customOpt.setValue(newValue);
    }

    public void setSelectOggOption(boolean newValue) {

        UserOption selectOggOpt = userOptionHashMap.get(selectOggFilesOptionID);
        selectOggOpt.setValue(newValue);
    }

    public UseWaFolderOption getWaFolderOption() {

        return (UseWaFolderOption) userOptionHashMap.get( useWaFolderOptionID );
    }

    public UseCustomFolderOption getCustomFolderOption() {

        return (UseCustomFolderOption) userOptionHashMap.get( useCustomFolderOptionID );
    }

    public SelectOggFilesOption getSelectOggOption() {

        return (SelectOggFilesOption) userOptionHashMap.get( selectOggFilesOptionID );
    }
}
