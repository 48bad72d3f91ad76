/*
 * Renders the category filter list for the media list screen as an object that can be passed
 * wherever a parameterless composable lambda is expected. It reads the current categories from a
 * Compose State and wires the list's toggle, show-all and hide-all callbacks straight to the
 * category view model. A placeholder entry opens the category manager dialog through the
 * activity's view model.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obdatec.fileslist.android.view.composableui.CategoryFilterList
import com.obdatec.fileslist.android.viewmodel.CategoryFilterItem
import com.obdatec.fileslist.android.viewmodel.CategoryFilterViewModel
import com.cymeza.opusplayer3.composeutility.ui.ManageCategoryCategoryFilterListPlaceholder

internal class CategoryFilterContent(
    private val categoryFilterViewModel: CategoryFilterViewModel,
    private val categories: State<List<CategoryFilterItem>>,
    private val activity: MediaListScreenActivity
) : @Composable () -> Unit {
    @Composable
        override fun invoke() {
            // Reading categories.value during composition subscribes this call to the State, so
            // the list recomposes when the categories change.
            CategoryFilterList(
                Modifier.padding(end = 2.dp),
                categories.value,
                categoryFilterViewModel::toggleCategory,
                categoryFilterViewModel::showAll,
                categoryFilterViewModel::hideAll,
                {
                    ManageCategoryCategoryFilterListPlaceholder(
                        Modifier
                            .fillMaxWidth()
                            .padding(all = 16.dp),
                        {
                            activity.mediaListActivityViewModel.setCategoryManagerDialogVisibility(
                                true
                            )
                        }
                    )
                }
            )
        }
    }
