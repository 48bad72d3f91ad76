/*
 * Stores the arguments for one MediaViewItemsList call built around a single
 * MediaItemContainerData and item id. It repeats that call when invoked with a Composer and an
 * Int. Its 16 fields plus the two invoke parameters give 18 arguments. The count and types of
 * these arguments select this overload rather than the one FilesListContent5 calls.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.fileslist.android.view.MediaItemContainerData

/**
 * Recompose scope: calls [MediaViewItemsList] again with the captured arguments.
 */
class FilesListContent4 constructor(
    @JvmField val modifier: Modifier,
    @JvmField val itemId: Long,
    @JvmField val data: MediaItemContainerData,
    @JvmField val listOfDropdownItems: Boolean,
    @JvmField val itemPadding: Float,
    @JvmField val onDropdownExpandedChange: Function1<*, *>,
    @JvmField val itemContentLabel: String,
    @JvmField val onActionMenuDismissRequest: Function1<*, *>,
    @JvmField val dropdownMenuItemText: String,
    @JvmField val itemContentCategoryBadge: Function3<*, *, *, *>,
    @JvmField val itemContentSelectedBadge: Function3<*, *, *, *>,
    @JvmField val itemContentCategoryAvailable: Function3<*, *, *, *>,
    @JvmField val onDropdownItemClick: Function0<*>,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val default: Int,
) : Function2<Composer?, Int, Any?> {
  /**
   * Passes the callee's result back as Any?. The object keeps no state beyond its constructor
   * values, so every invocation passes identical fields.
   */
  override operator fun invoke(p1: Composer?, p2: Int): Any? {
    // The trailing changed, changed1 and default values are fixed at construction, and p1 and p2
    // are added last. The two String fields could be swapped here without any error because their
    // types match, and so could the two Function1 fields.
    return MediaViewItemsList(modifier,itemId,data,listOfDropdownItems,itemPadding,onDropdownExpandedChange,itemContentLabel,onActionMenuDismissRequest,dropdownMenuItemText,itemContentCategoryBadge,itemContentSelectedBadge,itemContentCategoryAvailable,onDropdownItemClick,changed,changed1,default,p1,p2)
  }
}
