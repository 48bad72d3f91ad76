/*
 * Represents four deletion explanations and renders each as a localized string, with the two file
 * cases formatting in their count.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obdatec.utility.R

sealed interface Explanation {
    data object None : Explanation
    data object CategoryOnly : Explanation
    data class FilesOnly(val count: Int) : Explanation
    data class Both(val count: Int) : Explanation

    @Composable
    fun toText(): String = when (this) {
        None -> stringResource(R.string.delete_category_explain_none)
        CategoryOnly -> stringResource(R.string.delete_category_explain_category_only)
        is FilesOnly -> stringResource(R.string.delete_category_explain_files_only, count)
        is Both -> stringResource(R.string.delete_category_explain_both, count)
    }
}
