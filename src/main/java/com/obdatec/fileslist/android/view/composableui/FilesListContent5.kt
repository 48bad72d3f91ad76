/*
 * Keeps the arguments for the form of MediaViewItemsList that takes items and an optional
 * MediaItem, and repeats that call whenever it is invoked with a Composer and an Int. Its 15
 * fields and the two invoke parameters make 17 arguments. That is one fewer than FilesListContent4
 * passes, which is how the two calls resolve to different overloads.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Recompose scope: calls [MediaViewItemsList] again with the captured arguments.
 */
class FilesListContent5 constructor(
    @JvmField val modifier: Modifier,
    @JvmField val items: List<*>,
    @JvmField val itemContent: MediaItem?,
    @JvmField val itemPadding: Float,
    @JvmField val itemContentActionMenu: Function1<*, *>,
    @JvmField val itemContentRemoveDialog: Function1<*, *>,
    @JvmField val itemContentCoilRequest: Function1<*, *>,
    @JvmField val itemContentContent: Function1<*, *>,
    @JvmField val itemContentSelectedBadge: Function3<*, *, *, *>,
    @JvmField val itemContentCategoryBadge: Function2<*, *, *>,
    @JvmField val itemContentActionMenuContent: Boolean,
    @JvmField val itemPaddingLabel: Float,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val default: Int,
) : Function2<Composer?, Int, Any?> {
  /**
   * Returns the callee's result as Any? without inspecting it. itemContent may be null and is
   * passed on as is.
   */
  override operator fun invoke(p1: Composer?, p2: Int): Any? {
    // Fields go in declaration order, ending with changed, changed1 and default, followed by p1
    // and p2 from the caller.
    return MediaViewItemsList(modifier,items,itemContent,itemPadding,itemContentActionMenu,itemContentRemoveDialog,itemContentCoilRequest,itemContentContent,itemContentSelectedBadge,itemContentCategoryBadge,itemContentActionMenuContent,itemPaddingLabel,changed,changed1,default,p1,p2)
  }
}
