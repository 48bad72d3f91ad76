/*
 * Captures 29 values for a 31-argument call to FilesListContent2 and repeats that call each time
 * it is invoked with a Composer and an Int. It calls the same function name as FilesListContent14,
 * but the different count and types of arguments select a different overload. The four changed
 * values are fixed when the object is built. Only p1 and p2 come from each invocation.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.obdatec.dataaccess.model.database.MediaItem

/**
 * Recompose scope: calls [FilesListContent2] again with the captured arguments.
 */
class FilesListContent19 constructor(
    @JvmField val modifier: Modifier,
    @JvmField val items: List<*>,
    @JvmField val itemContent: MediaItem?,
    @JvmField val itemPadding: Float,
    @JvmField val itemContentActionMenu: Function1<*, *>,
    @JvmField val itemContentRemoveDialog: Function1<*, *>,
    @JvmField val itemContentCoilRequest: Function1<*, *>,
    @JvmField val itemContentContent: Function1<*, *>,
    @JvmField val itemContentDescriptor: Function1<*, *>,
    @JvmField val itemContentInteractionSource: Function1<*, *>,
    @JvmField val itemContentModifier: Function1<*, *>,
    @JvmField val itemContentLabel: Function1<*, *>,
    @JvmField val itemContentSelectedBadge0: Function3<*, *, *, *>,
    @JvmField val itemContentSelectedBadge: Function3<*, *, *, *>,
    @JvmField val itemContentCategoryBadge0: Function3<*, *, *, *>,
    @JvmField val itemContentCategoryBadge1: Function3<*, *, *, *>,
    @JvmField val itemContentCategoryBadge: Function3<*, *, *, *>,
    @JvmField val itemContentOnLongClickLabel1: Boolean,
    @JvmField val itemPaddingLabel: String,
    @JvmField val itemContentOnLongClick: Function1<*, *>,
    @JvmField val itemContentOnLongClickLabel: Function1<*, *>,
    @JvmField val itemContentCategoryBadge2: Function3<*, *, *, *>,
    @JvmField val itemContentActionMenuContent: Function3<*, *, *, *>,
    @JvmField val content: Function2<*, *, *>,
    @JvmField val itemContentOnLongClickLabel2: Boolean,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val changed2: Int,
    @JvmField val changed3: Int,
) : Function2<Composer?, Int, Any?> {
  // The result of FilesListContent2 is passed back unchanged as Any?. Nothing here reads or caches
  // it, so every invocation makes the full call again.
  override operator fun invoke(p1: Composer?, p2: Int): Any? {
    // Order is positional: the fields exactly as declared, from modifier to changed3, then p1 and
    // p2. Several fields share a type: the Function3 badges, the two Boolean flags and the
    // Function1 callbacks. Swapping two of them here would still compile but would send values to
    // the wrong parameters.
    return FilesListContent2(modifier,items,itemContent,itemPadding,itemContentActionMenu,itemContentRemoveDialog,itemContentCoilRequest,itemContentContent,itemContentDescriptor,itemContentInteractionSource,itemContentModifier,itemContentLabel,itemContentSelectedBadge0,itemContentSelectedBadge,itemContentCategoryBadge0,itemContentCategoryBadge1,itemContentCategoryBadge,itemContentOnLongClickLabel1,itemPaddingLabel,itemContentOnLongClick,itemContentOnLongClickLabel,itemContentCategoryBadge2,itemContentActionMenuContent,content,itemContentOnLongClickLabel2,changed,changed1,changed2,changed3,p1,p2)
  }
}
