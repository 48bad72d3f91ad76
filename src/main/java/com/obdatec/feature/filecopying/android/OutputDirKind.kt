/*
 * Names the three ways a copy destination can be addressed.
 */
package com.obdatec.feature.filecopying.android

enum class OutputDirKind { FILE_DIRECTORY,
    MEDIA_STORE_SUBFOLDER_RELATIVE_PATH, DOCUMENT_TREE_URI }
