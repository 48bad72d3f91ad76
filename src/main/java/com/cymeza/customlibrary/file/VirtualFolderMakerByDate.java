/*
 * Builds a date-based virtual folder tree: a pluggable DateProvider turns each incoming
 * FileDecorator into year, month, day and name strings. Those strings become a year-month folder
 * under the given path, a day folder under that, and a leaf node that holds the file's absolute
 * path. Additions in modifyMainFolder and removals through removeNodeElement both take the same
 * single-permit semaphore, so they run one at a time. Registered Observers receive the root after
 * removals and after the root is replaced, and, through a time-limited action, after batches of
 * additions. The oldest and newest leaves are found by comparing only the two ends of each sorted
 * level.
 */
package com.cymeza.customlibrary.file;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.Utils.timelimitedaction.TimeIntervals;
import com.cymeza.customlibrary.Utils.timelimitedaction.TimeLimitedAction;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.virtualfile.ArrayListVirtualFile;
import com.cymeza.customlibrary.file.virtualfile.DatabaseException;
import com.cymeza.customlibrary.file.virtualfile.DatabaseVirtualFile;
import com.cymeza.customlibrary.file.virtualfile.NotValidMethodException;
import com.cymeza.customlibrary.file.virtualfile.SameNameException;
import com.cymeza.customlibrary.file.virtualfile.VirtualFile;
import com.cymeza.customlibrary.file.virtualfile.comparators.DayComparator;
import com.cymeza.customlibrary.file.virtualfile.comparators.NameComparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * It is a virtual folder maker with the intent to generate folders based on date.
 * The folders generated are ordered in a nested structure: "year month" folders > day folders,
 * and the nodes inside the day folders hold the absolute path of the file as content.
 *
 * For info on the nested structure: @see VirtualFolderMaker
 */


public class VirtualFolderMakerByDate extends VirtualFolderMaker {

    /**
     * Layout of a year-month folder name: the year fills positions 0 to 3 and the month name
     * starts at position 6, so positions 4 and 5 stay as spaces because the year is four
     * characters long.
     */
    private static final int YEAR_INDEX = 0;
    private static final int MONTH_INDEX = YEAR_INDEX + 6;

    /**
     * Month names loaded from resources in calendar order, so index 0 stands for month 1 both when
     * names are built and when they are parsed back.
     */
    protected String[] months;

    protected ArrayList<Observer> observers;
    protected DateProvider dateProvider;

    protected OnUnableToCreateListener onUnableToCreateListener;

    /**
     * Maps each month name to its 1-based number so that getTotalNumberOfMonths can turn a folder
     * name back into a sortable count.
     */
    private Map<String, Integer> monthMap;

    private int yearLength = 4;
    /**
     * Taken from the first month name only; every month name is copied into, and cut out of,
     * folder names using this one length.
     */
    private int monthLength;
    /**
     * Full length of a year-month folder name, which is 6 plus monthLength; for example,
     * three-character month names give 9.
     */
    private int firstFolderNameLength;

    boolean notified = false;

    /**
     * Throttles the observer notification that follows added content; the timing is left to
     * TimeLimitedAction.
     */
    private UpdateTimeLimitedAction updateTimeLimitedAction;


    /**
     * @param queue This is used as argument for super constructor @see VirtualFolderMaker
     * @param file This is used as argument for super constructor @see VirtualFolderMaker
     * @param context It is to retrieve the string to use to create the name of the folders
     */
    protected VirtualFolderMakerByDate(BlockingQueue queue, VirtualFile file, Context context, TimeIntervals timeLimitedInterval){
        super(queue, file);

        // Year-month folders sort newest first, because MonthsComparator returns the second month
        // count minus the first.
        rootFile.setChildrenComparator(new MonthsComparator());
        // One comparator per tree level, from the top down: months, then days, then leaf names.
        rootFile.setComparatorList(getListOfComparator());

        months = context.getResources().getStringArray(R.array.months);

        this.monthMap = new ArrayMap<>(12);
        // The month at index i maps to i + 1; for example, the third name in the array maps to 3.
        for(int i = 0; i < months.length; i++){
            monthMap.put(months[i], new Integer(i+1));
        }

        this.monthLength = months[0].length();

        observers = new ArrayList<>();
        firstFolderNameLength = MONTH_INDEX + monthLength;

        // Has a single permit and is not reentrant, so code that already holds it must call the
        // do- methods directly rather than the locking wrappers, which would block.
        folderModifySemaphore = new Semaphore(1);

        updateTimeLimitedAction = new UpdateTimeLimitedAction(timeLimitedInterval);
    }

    /**
     * The listener is called from modifyMainFolder for each item that fails with
     * UnableToCreateException, while the permit is still held. Setting it to null disables the
     * callback.
     */
    public void setOnUnableToCreateListener(OnUnableToCreateListener listener){
        this.onUnableToCreateListener = listener;
    }

    /**
     * If the provider is null, every item fails with UnableToCreateException and is handed to the
     * unable-to-create listener.
     */
    public void setDateProvider(DateProvider provider){
        this.dateProvider = provider;
    }

    private List<Comparator> getListOfComparator(){
        List<Comparator> result = new ArrayList<>(3);
        result.add(new MonthsComparator());
        result.add(new DayComparator());
        result.add(new NameComparator());

        return result;
    }


    /**
     * Each observer's update receives getRootFile() and a content argument, which every call in
     * this class passes as null.
     */
    public void addObserver(Observer observer){
        observers.add(observer);
    }

    private Semaphore folderModifySemaphore;

    /**
     * Remove a node from the virtual file structure using the label string.
     * Clean all parent nodes that have no children if not the root
     * @param label the label is the node path which is constructed with all parent names separated by forwardslash ('/') character.
     * @return the success of the operation, false if not succeeded
     */
    public boolean removeNodeElement(String label) throws IllegalArgumentException{
        boolean res = false;
        // Keeps finally from releasing a permit that was never taken when acquire is interrupted.
        boolean acquired = false;

        try {
            folderModifySemaphore.acquire();
            acquired = true;
            res = doRemoveNodeElement(label);
        } catch (InterruptedException e) {
            // If interrupted while waiting, nothing is removed and false is returned. An
            // IllegalArgumentException for a bad label still passes through finally, so the permit
            // is released before the exception propagates.
            e.printStackTrace();
        } finally {
            if(acquired)
                folderModifySemaphore.release();
        }
        return res;
    }

    @Override
    public void setRootFile(ArrayListVirtualFile rootFile) {
        super.setRootFile(rootFile);
        // Observers hear about a new root at once, without the time limit applied to additions.
        notifyAllObserver(null);
    }

    @Override
    protected void modifyMainFolder(VirtualFile path, ArrayList<FileDecorator> listOfContent){
        boolean modified = false;

        // The permit is taken and released for each item separately, so a removal can run between
        // two items of the same batch. The modified flag becomes true as soon as any item adds a
        // node.
        for(int i = 0; i < listOfContent.size(); i++) {
            FileDecorator content = listOfContent.get(i);
            boolean acquired = false;

            try{
                folderModifySemaphore.acquire();
                acquired = true;
                // doModifyMainFolder is evaluated before the short-circuit ||, so every item is
                // still processed after modified has already become true.
                if(doModifyMainFolder(path, content) || modified)
                    modified = true;
            } catch (UnableToCreateException e){
                e.printStackTrace();
                // The listener runs before finally releases the permit, so it must not call
                // modifyMainFolder or removeNodeElement, which would block on the permit.
                if(onUnableToCreateListener != null)
                    onUnableToCreateListener.onUnableToCreate(this, path, content);
            } catch (NotValidMethodException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                if(acquired)
                    folderModifySemaphore.release();
            }
        }

        // At most one notification is attempted per batch, and only when something was added;
        // whether it fires depends on the time-limited action.
        if(modified)
            updateTimeLimitedAction.executeActionIfTimePassed();
    }

    /**
     * The caller must hold the permit. Both folder names are computed before the tree is touched,
     * so a bad date throws UnableToCreateException without leaving partial folders behind. Returns
     * true only when a new leaf was added, and false when no day folder could be obtained or the
     * leaf's content is already present.
     */
    protected boolean doModifyMainFolder(VirtualFile path, FileDecorator content) throws UnableToCreateException, NotValidMethodException {

        if(dateProvider == null)
            throw new UnableToCreateException("The date provider is null");

        FileDateStrings fds = dateProvider.getDateStrings(content);

        String rootFolderName = getFirstFolderName(fds);
        String secondFolderName = getSecondFolderName(fds);

        VirtualFile rootFolder = path.getChildByName(rootFolderName);

        VirtualFile secondFolder;

        if(rootFolder == null){
            try {
                rootFolder = path.addChild(rootFolderName);
            } catch (SameNameException e) {
                e.printStackTrace();
                rootFolder = path.getChildByName(rootFolderName);
            }
            if (rootFolder != null) {

                // Comparators are set only on folders created here: day folders inside a
                // year-month folder are ordered by DayComparator, and leaves inside a day folder
                // by NameComparator.
                rootFolder.setChildrenComparator(new DayComparator());

                try {
                    secondFolder = rootFolder.addChild(secondFolderName);
                } catch (SameNameException e) {
                    e.printStackTrace();
                    secondFolder = path.getChildByName(secondFolderName);
                }
                if (secondFolder != null) {
                    secondFolder.setChildrenComparator(new NameComparator());
                }
            } else {
                secondFolder = null;
            }
        } else {
            secondFolder = rootFolder.getChildByName(secondFolderName);
            if(secondFolder == null) {
                try {
                    secondFolder = rootFolder.addChild(secondFolderName);
                } catch (SameNameException e) {
                    e.printStackTrace();
                    secondFolder = path.getChildByName(secondFolderName);
                }
                if(secondFolder == null){
                    // Only prints diagnostics; with no day folder, the method returns false below.
                    if(rootFolder instanceof DatabaseVirtualFile){

                        try {
                            System.out.print(rootFolder.getName() + " exists " + ((DatabaseVirtualFile) rootFolder).fileExists() + "\n");
                        } catch (DatabaseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    secondFolder.setChildrenComparator(new NameComparator());
                }

            }
        }

        // The leaf is named by the provider's name string and holds the content's absolute path as
        // its value.
        if(secondFolder != null)
            return addChildToFolder(secondFolder, fds.getName(), content.getAbsolutePath());
        else
            return false;
    }

    /**
     * Example: for year "2019" and month "03", months[2] is chosen, the buffer is filled with
     * spaces, "2019" is copied to positions 0 to 3, and the month name is copied from position 6.
     * A non-numeric month, a month outside 1 to months.length, a year shorter than four
     * characters, or a non-numeric year all end in UnableToCreateException with the same message.
     * Only the first four characters of the year are used.
     */
    private String getFirstFolderName(FileDateStrings fds) throws UnableToCreateException{
        String res;
        try {
            int monthIndex = new Integer(fds.getMonth()) - 1;

            res = months[monthIndex];

            char[] yearNode = new char[yearLength];
            char[] nodename = new char[firstFolderNameLength];

            for(int i = 0; i < firstFolderNameLength; i++){
                nodename[i] = ' ';
            }

            String yearString = fds.getYear();

            for(int i = YEAR_INDEX, j = 0; i < YEAR_INDEX + yearLength; i++, j++){
                nodename[i] = yearString.charAt(j);
                yearNode[j] = yearString.charAt(j);
            }

            // The UnableToCreateException thrown in the else branch is caught by the catch below
            // and thrown again with an identical message.
            if(checkYear(new String(yearNode))) {
                for (int i = MONTH_INDEX, j = 0; i < MONTH_INDEX + monthLength; i++, j++) {
                    nodename[i] = res.charAt(j);
                }
                res = new String(nodename);
            } else {
                throw new UnableToCreateException("Unable to get first folder from year string " + fds.getYear() + " and month string " + fds.getMonth());
            }
        } catch (Exception e){
            throw new UnableToCreateException("Unable to get first folder from year string " + fds.getYear() + " and month string " + fds.getMonth());
        }
        return res;
    }

    /**
     * Returns the day string exactly as given, leading zero included. A null or empty day, or one
     * that fails checkDateNumber, ends in UnableToCreateException.
     */
    private String getSecondFolderName(FileDateStrings fds) throws UnableToCreateException{

        String res;

        try{
            res = fds.getDay();
            if(!checkDateNumber(res)){
                throw new UnableToCreateException("Unable to get second folder from the day string " + res);
            }
        } catch (Exception e){
            res = fds.getDay();
            throw new UnableToCreateException("Unable to get second folder from the day string " + res);
        }

        return res;
    }

    /**
     * Examples: "7", "07" and "31" pass, while "32", "123" and "a1" fail. A leading '0' returns
     * true before the whole string is decoded, because Integer.decode reads a leading zero as
     * octal and would reject "08" and "09". An empty string throws
     * StringIndexOutOfBoundsException, which the caller's catch turns into
     * UnableToCreateException.
     */
    private boolean checkDateNumber(String date){

        int daynumberLength = date.length();

        if(daynumberLength > 2)
            return false;

        String firstChar = date.substring(0, 1);
        int firstNumber;
        try{
            firstNumber = Integer.decode(firstChar);
        } catch (NumberFormatException e){
            return false;
        }

        if(daynumberLength == 2){
            try{
                String secondChar = date.substring(1, 2);
                Integer.decode(secondChar);
                if(firstNumber == 0){
                    return true;
                }
                int number = Integer.decode(date);

                if(number > 31)
                    return false;

            } catch (NumberFormatException e){
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts any string that Integer.decode can parse, so four plain digits always pass.
     */
    private boolean checkYear(String year){
        try{
            Integer.decode(year);
        } catch (NumberFormatException e){
            return false;
        }
        return true;

    }

    /**
     * Example: if a child named "a" already holds the same string path, the method returns false
     * and adds nothing. Otherwise it tries "a(2)", "a(3)" and so on until a name is free. Only the
     * child named exactly name is checked for equal content; suffixed siblings are not. A null
     * name becomes "00000".
     */
    private boolean addChildToFolder(VirtualFile secondFolder, String name, Object value){
        if(name == null)
            name = "00000";
        VirtualFile folder = secondFolder.getChildByName(name);
        try {
            if (folder != null) {

                if(checkIfVirtualFileHasSameStringContent(folder, value))
                    return false;

                int i = 1;
                String newName = "";
                while (folder != null){
                    i = i + 1;
                    newName = name + "(" + i + ")";
                    folder = secondFolder.getChildByName(newName);
                }

                try {
                    secondFolder.addChild(newName, value);
                } catch (NotValidMethodException e) {
                    e.printStackTrace();
                    return false;
                } catch (SameNameException e) {
                    e.printStackTrace();
                    // When addChild still reports a clash, one further suffix is tried before the
                    // method gives up with false.
                    i = i + 1;
                    newName = name + "(" + i + ")";
                    try {
                        secondFolder.addChild(newName, value);
                    } catch (NotValidMethodException | SameNameException e1) {
                        e.printStackTrace();
                        return false;
                    }
                }

            } else {
                secondFolder.addChild(name, value);
            }
        } catch (NotValidMethodException e) {
            e.printStackTrace();
            return false;
        } catch (SameNameException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns true when both values are equal Strings, or whenever content is null, whatever the
     * existing content is. Returns false for non-String values even if they are equal.
     */
    private boolean checkIfVirtualFileHasSameStringContent(VirtualFile file, Object content){
        Object fileContent = file.getContent();
        boolean bothAreString = false;

        if(fileContent == null || content == null) {
            if(content == null) {
                bothAreString = true;
            }
        } else {
            if(fileContent instanceof String && content instanceof String) {
                String f = (String) fileContent;
                String c = (String) content;
                bothAreString = f.equals(c);
            }
        }
        return bothAreString;
    }

    /**
     * Example: "root/Y/07/note" splits into four parts. Part 0 must equal the root's name, parts 1
     * and 2 are walked down, and part 3 is removed from the day folder. Empty folders are then
     * removed moving upward, stopping at the first folder that still has children or whose parent
     * is null, so a parentless root is never removed. Observers are notified only if removeChild
     * reported success.
     */
    private boolean doRemoveNodeElement(String label) throws IllegalArgumentException{
        boolean res = false;
        String[] path = label.split("/");

        if(!path[0].equals(getRootFile().getName())){
            throw new IllegalArgumentException("The node " + label + " is not contained in " + getRootFile().getName());
        }

        VirtualFile previousFolder = getRootFile();
        VirtualFile tmp;

        for(int i = 1; i < path.length - 1; i++) {
            tmp = previousFolder.getChildByName(path[i]);
            if(tmp != null)
                previousFolder = tmp;
            else
                throw new IllegalArgumentException(label + " is not a valid node path.");
        }

        VirtualFile pov = previousFolder.getChildByName(path[path.length-1]);
        VirtualFile parent;

        if(pov != null){
            res = previousFolder.removeChild(pov);
        } else {
            throw new IllegalArgumentException(label + " is not a valid node path.");
        }

        while(previousFolder != null && previousFolder.getChildren().size() == 0){
            parent = previousFolder.getParent();
            if(parent != null){
                parent.removeChild(previousFolder);
            }
            previousFolder = parent;
        }

        if(res)
            notifyAllObserver(null);

        return res;
    }

    /**
     * Runs on the calling thread, in registration order.
     */
    public void notifyAllObserver(Object content){
        for (int i = 0; i < observers.size(); i++){
            observers.get(i).update(getRootFile(), content);
        }
    }

    /**
     * Looks only at the first and last child at each level, relying on each level being sorted so
     * that the oldest entry sits at one end. Year-month folders are compared by month count and
     * day folders by day number; among leaves the smaller string name wins, and a tie picks the
     * last child. Returns null when source is null or any level along the path is empty.
     */
    public NodeElement getFirstNodeByDate(VirtualFile source){
        NodeElement res;

        VirtualFile pov;
        VirtualFile povChild;

        if(source != null){
            ArrayList<VirtualFile> tmp = source.getChildren();
            if(tmp != null && tmp.size() > 0){
                povChild = selectTheOlderMonthVirtualFile(tmp.get(0), tmp.get(tmp.size() - 1));
                tmp = povChild.getChildren();

                if(tmp != null && tmp.size() > 0){
                    pov = selectTheOlderDayVirtualFile(tmp.get(0), tmp.get(tmp.size() - 1));
                    tmp = pov.getChildren();

                    if(tmp != null && tmp.size() > 0){
                        povChild = tmp.get(0);
                        VirtualFile povChild1 = tmp.get(tmp.size() - 1);

                        if(povChild.getName().compareTo(povChild1.getName()) >= 0)
                            res = povChild1;
                        else
                            res = povChild;
                    } else {
                        res = null;
                    }
                } else {
                    res = null;
                }
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        return res;
    }

    /**
     * Mirror of getFirstNodeByDate: the larger count, day or leaf name wins, and a tie still picks
     * the last child.
     */
    public NodeElement getLastNodeByDate(VirtualFile source){

        NodeElement res;

        VirtualFile pov;
        VirtualFile povChild;

        if(source != null){
            ArrayList<VirtualFile> tmp = source.getChildren();
            if(tmp != null && tmp.size() > 0){
                povChild = selectTheNewerMonthVirtualFile(tmp.get(0), tmp.get(tmp.size() - 1));
                tmp = povChild.getChildren();

                if(tmp != null && tmp.size() > 0){
                    pov = selectTheNewerDayVirtualFile(tmp.get(0), tmp.get(tmp.size() - 1));
                    tmp = pov.getChildren();

                    if(tmp != null && tmp.size() > 0){
                        povChild = tmp.get(0);
                        VirtualFile povChild1 = tmp.get(tmp.size() - 1);

                        if(povChild.getName().compareTo(povChild1.getName()) <= 0)
                            res = povChild1;
                        else
                            res = povChild;
                    } else {
                        res = null;
                    }
                } else {
                    res = null;
                }
            } else {
                res = null;
            }
        } else {
            res = null;
        }

        return res;

    }

    /**
     * When both folders are equal, this selector and the three below it return the second
     * argument.
     */
    private VirtualFile selectTheOlderMonthVirtualFile(VirtualFile month1, VirtualFile month2){

        VirtualFile res;

        String name1 = month1.getName();
        String name2 = month2.getName();

        int a = getTotalNumberOfMonths(name1);
        int b = getTotalNumberOfMonths(name2);

        if(a < b)
            res = month1;
        else
            res = month2;

        return res;

    }

    private VirtualFile selectTheNewerMonthVirtualFile(VirtualFile month1, VirtualFile month2){

        VirtualFile res;

        String name1 = month1.getName();
        String name2 = month2.getName();

        int a = getTotalNumberOfMonths(name1);
        int b = getTotalNumberOfMonths(name2);

        if(a > b)
            res = month1;
        else
            res = month2;

        return res;

    }

    private VirtualFile selectTheOlderDayVirtualFile(VirtualFile day1, VirtualFile day2){

        VirtualFile res;

        int a = getTheDayFromVirtualFileName(day1);
        int b = getTheDayFromVirtualFileName(day2);

        if(a < b)
            res = day1;
        else
            res = day2;

        return res;

    }

    private VirtualFile selectTheNewerDayVirtualFile(VirtualFile day1, VirtualFile day2){

        VirtualFile res;

        int a = getTheDayFromVirtualFileName(day1);
        int b = getTheDayFromVirtualFileName(day2);

        if(a > b)
            res = day1;
        else
            res = day2;

        return res;

    }

    /**
     * Strips one leading '0' so that "08" decodes as 8 instead of failing as octal. A non-numeric
     * name throws NumberFormatException out to getFirstNodeByDate or getLastNodeByDate.
     */
    private int getTheDayFromVirtualFileName(VirtualFile day){
        int res;

        String tmp = day.getName();
        String d = tmp;

        if(tmp.charAt(0) == '0'){
            d = tmp.substring(1);
        }

        res = Integer.decode(d);
        return res;

    }

    /**
     * Implementations throw UnableToCreateException for content they cannot parse;
     * doModifyMainFolder lets that exception propagate to modifyMainFolder.
     */
    public interface DateProvider {
        FileDateStrings getDateStrings(FileDecorator content) throws UnableToCreateException;
    }

    public interface OnUnableToCreateListener {
        void onUnableToCreate(VirtualFolderMakerByDate folderMaker, VirtualFile path, FileDecorator content);
    }

    /**
     * Example: year "2019" with a month name mapped to 3 gives 2019 * 12 + 3 = 24231. Counts stay
     * consecutive across years: month 12 of 2018 gives 24228 and month 1 of 2019 gives 24229. A
     * month name missing from monthMap counts as month 1, and a name shorter than
     * firstFolderNameLength throws StringIndexOutOfBoundsException.
     */
    private int getTotalNumberOfMonths(String year){

        String y = year.substring(YEAR_INDEX, YEAR_INDEX + yearLength);
        String m = year.substring(MONTH_INDEX, MONTH_INDEX + monthLength);

        int res = Integer.decode(y) * 12;

        Integer month = monthMap.get(m);

        if(month != null)
            res += month;
        else
            res += 1;

        return res;
    }

    /**
     * Notifies observers with null content; TimeLimitedAction decides when that happens.
     */
    private class UpdateTimeLimitedAction extends TimeLimitedAction {

        public UpdateTimeLimitedAction(TimeIntervals interval) throws IllegalArgumentException {
            super(interval);
        }

        @Override
        protected void executeAction() {
            notifyAllObserver(null);
        }
    }

    /**
     * An inner class because it reads the enclosing instance's monthMap. For month counts 24231
     * and 24229 it returns -2, which puts the newer folder first.
     */
    public class MonthsComparator implements Comparator{

        @Override
        public int compare(Object o1, Object o2) {
            VirtualFile lhs = (VirtualFile) o1;
            VirtualFile rhs = (VirtualFile) o2;

            int res = 0;

            int a = getTotalNumberOfMonths(lhs.getName());
            int b = getTotalNumberOfMonths(rhs.getName());

            res = b-a;

            return res;

        }
    }

    /**
     * Checked exception meaning that a content item's date strings could not be turned into folder
     * names.
     */
    public static class UnableToCreateException extends Exception {

        public UnableToCreateException(String string) {
            super(string);
        }

        public UnableToCreateException(){
            super();
        }
    }

}
