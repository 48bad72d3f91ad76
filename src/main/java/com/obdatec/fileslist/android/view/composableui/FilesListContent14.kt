/*
 * Holds a fixed set of arguments for FilesListContent2 and repeats that call each time it is
 * invoked with a Composer and an Int. The constructor captures every value once. invoke adds only
 * its own two parameters at the end, so the captured changed, changed1 and changed2 values are the
 * same on every call.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Recompose scope: calls [FilesListContent2] again with the captured arguments.
 */
class FilesListContent14 constructor(
    @JvmField val modifier: Modifier,
    @JvmField val items: List<*>,
    @JvmField val itemContent: MediaItem?,
    @JvmField val itemPadding: Float,
    @JvmField val itemContentActionMenu: Function1<*, *>,
    @JvmField val itemContentRemoveDialog: Function1<*, *>,
    @JvmField val itemContentCoilRequest: Function1<*, *>,
    @JvmField val itemContentContent: Function1<*, *>,
    @JvmField val itemContentSelectedBadge: Function1<*, *>,
    @JvmField val itemContentLabel: Function1<*, *>,
    @JvmField val itemContentDescriptor: Function1<*, *>,
    @JvmField val itemContentInteractionSource: Function1<*, *>,
    @JvmField val itemContentModifier: Float,
    @JvmField val itemPaddingLabel: String,
    @JvmField val itemContentOnLongClick: Function1<*, *>,
    @JvmField val itemContentOnLongClickLabel: Function1<*, *>,
    @JvmField val itemContentCategoryBadge: Function3<*, *, *, *>,
    @JvmField val itemContentActionMenuContent: Function3<*, *, *, *>,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val changed2: Int,
) : Function2<Composer?, Int, Any?> {
  /**
   * Returns whatever FilesListContent2 returns, typed as Any? to meet the Function2 contract. The
   * Composer may be null and is passed on as is.
   */
  override operator fun invoke(p1: Composer?, p2: Int): Any? {
    // Arguments are positional, so their order must match the parameter list of FilesListContent2:
    // the 21 fields in declaration order, then p1 and p2. If a field is reordered or added without
    // updating this call, values reach the wrong parameters or the call matches no signature.
    return FilesListContent2(modifier,items,itemContent,itemPadding,itemContentActionMenu,itemContentRemoveDialog,itemContentCoilRequest,itemContentContent,itemContentSelectedBadge,itemContentLabel,itemContentDescriptor,itemContentInteractionSource,itemContentModifier,itemPaddingLabel,itemContentOnLongClick,itemContentOnLongClickLabel,itemContentCategoryBadge,itemContentActionMenuContent,changed,changed1,changed2,p1,p2)
  }
}
