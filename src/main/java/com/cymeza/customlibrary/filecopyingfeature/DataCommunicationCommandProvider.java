/*
 * Defines the three data slots that the copying service and its starter share across processes:
 * the copy-done flag, the source file list and the destination path. Each slot pairs a message
 * code, a storage key and a value type. getCommandsParameters packages the slots as
 * SetDataCommandParameters, which FileCopyingService passes to its communication manager.
 */
package com.cymeza.customlibrary.filecopyingfeature;

import com.cymeza.customlibrary.services.datacommunication.MultiProcessDataProviderServerSide;
import com.cymeza.customlibrary.services.datacommunication.SetDataCommandParameters;

public class DataCommunicationCommandProvider {

    /**
     * Message codes start at 2, and each later one is one higher, giving 2, 3 and 4.
     */
    public static final int WHAT_COPY_DONE = 2;
    public static final int WHAT_FILES_LIST = WHAT_COPY_DONE + 1;
    public static final int WHAT_DESTINATION_PATH = WHAT_FILES_LIST + 1;

    public static final String KEY_COPY_DONE = "copy_done";
    public static final String KEY_FILES_LIST = "files_list";
    public static final String KEY_DESTINATION_PATH = "destination_path";

    public static final MultiProcessDataProviderServerSide.DataType TYPE_COPY_DONE = MultiProcessDataProviderServerSide.DataType.INT;
    public static final MultiProcessDataProviderServerSide.DataType TYPE_FILES_LIST = MultiProcessDataProviderServerSide.DataType.STRING_LIST;
    public static final MultiProcessDataProviderServerSide.DataType TYPE_DESTINATION_PATH = MultiProcessDataProviderServerSide.DataType.STRING;

    /**
     * These match the literals 0 and 1 that FileCopyingService writes under KEY_COPY_DONE.
     */
    public static final int VALUE_COPY_DONE = 0;
    public static final int VALUE_COPY_NOT_DONE = 1;

    /**
     * Builds a new array on each call, with one instance for each of the three slots, in the order
     * flag, list, path.
     */
    public static SetDataCommandParameters[] getCommandsParameters() {

        return new SetDataCommandParameters[] {
                new CopyDoneCommand(),
                new FilesListCommand(),
                new DestinationPathCommand()
        };
    }

    public static class CopyDoneCommand extends SetDataCommandParameters {

        public CopyDoneCommand() {
            this.what = WHAT_COPY_DONE;
            this.key = KEY_COPY_DONE;
            this.type = TYPE_COPY_DONE;
        }
    }

    public static class FilesListCommand extends SetDataCommandParameters {

        public FilesListCommand() {
            this.what = WHAT_FILES_LIST;
            this.key = KEY_FILES_LIST;
            this.type = TYPE_FILES_LIST;
        }
    }

    public static class DestinationPathCommand extends SetDataCommandParameters {

        public DestinationPathCommand() {
            this.what = WHAT_DESTINATION_PATH;
            this.key = KEY_DESTINATION_PATH;
            this.type = TYPE_DESTINATION_PATH;
        }
    }
}
