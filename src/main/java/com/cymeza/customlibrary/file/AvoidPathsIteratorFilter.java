/*
 * Decides, for a file iterator, whether a file is one of a fixed set of forbidden paths, so the
 * iterator can skip it. The constructor that takes a path holder copies the holder's forbidden
 * list. On Android R and later it also wraps each path in a FileDecorator, and avoid then compares
 * decorators with equals instead of comparing absolute path strings. The list-only constructor
 * always compares strings.
 */
package com.cymeza.customlibrary.file;

import com.obdatec.utility.file.FilePathWithForbiddenPath;
import com.obdatec.utility.file.FileIterator;
import android.os.Build;

import com.obdatec.utility.file.filedecorator.ContextProvider;
import com.obdatec.utility.file.filedecorator.FileDecorator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Avoid iteration on the paths of the list, in case one path is a directory, no children is evaluated
 */
public class AvoidPathsIteratorFilter implements FileIterator.FileIteratorFilter{

    private List<String> forbiddenPaths;
    private List<FileDecorator> forbiddenFiles;
    private FilePathWithForbiddenPath mFilePathWithForbiddenPath;

    public AvoidPathsIteratorFilter(ContextProvider provider, FilePathWithForbiddenPath filePathWithForbiddenPath) {
        this.forbiddenPaths = filePathWithForbiddenPath.getForbiddenPaths();
        // forbiddenFiles stays null below R or when the holder has no list, and that null is what
        // selects the string branch in avoid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && forbiddenPaths != null) {
            forbiddenFiles = new ArrayList<>(forbiddenPaths.size());
            for (String forbiddenPath : forbiddenPaths) {
                forbiddenFiles.add(new FileDecorator(provider, forbiddenPath));
            }
        }
        // Replacing a null list with an empty one makes avoid return false for every file instead
        // of failing on forbiddenPaths.iterator().
        if (forbiddenPaths == null) {
            forbiddenPaths = new ArrayList<>();
        }
    }

    public AvoidPathsIteratorFilter(List<String> forbiddenPaths) {
        this.forbiddenPaths = forbiddenPaths;
    }


    @Override
    public boolean avoid(FileDecorator file) {

        if (forbiddenFiles == null) {
            boolean isForbidden = false;
            // The loop stops at the first match. A path matches only when it equals the absolute
            // path exactly, so a trailing slash or a different letter case does not match.
            for(Iterator<String> forbiddenPathsIterator = forbiddenPaths.iterator(); (!isForbidden) && (forbiddenPathsIterator.hasNext()); ) {
                String currentForbiddenPath = forbiddenPathsIterator.next();
                isForbidden = file.getAbsolutePath().equals(currentForbiddenPath);
            }

            return isForbidden;

        } else {
            boolean isForbidden = false;
            for(Iterator<FileDecorator> forbiddenPathsIterator = forbiddenFiles.iterator(); (!isForbidden) && (forbiddenPathsIterator.hasNext()); ) {
                FileDecorator currentForbiddenPath = forbiddenPathsIterator.next();
                isForbidden = file.equals(currentForbiddenPath);
            }

            return isForbidden;
        }


    }
}
