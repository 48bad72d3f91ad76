/*
 * Holds the media list's fixed composable lambdas as static fields of one object, so each is built
 * once when the object loads and every reader shares the same instance. Most entries draw a blank
 * Spacer or Box of a fixed dp size to reserve room in a row, column or flow row. A few draw an
 * icon or text, pass their argument on, or draw nothing. Many fields have identical bodies and
 * differ only in name or receiver scope. No field holds state, and none depends on call order.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obdatec.dataaccess.model.database.Category
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.view.composableui.ImageSource

/**
 * This singleton contains all the static lambdas
 *
 */
internal object `ComposableSingletons$MediaListUIKt` {
  @JvmField
  val lambda_1: @Composable () -> Unit = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
      }

  @JvmField
  val lambda_2: @Composable (RowScope.() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
  }

  /**
   * Renders the content it is given, unchanged and with no wrapping layout.
   */
  @JvmField
  val lambda_3: @Composable ((@Composable () -> Unit) -> Unit) = {
        it()
      }

  /**
   * Uses Kotlin's nullable toString, so 7 shows "7" and null shows the text "null".
   */
  @JvmField
  val lambda_4: @Composable ((Int?) -> Unit) = {
        Text(
          text = it.toString(),
        )
      }

  @JvmField
  val lambda_5: @Composable (() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
      }

  /**
   * The animated region it fills draws nothing.
   */
  @JvmField
  val lambda_6: @Composable (AnimatedVisibilityScope.() -> Unit) = {
      }

  /**
   * Passes the caller's modifier to SeparatorListItem as given; lambda_8 does the same.
   */
  @JvmField
  val lambda_7: @Composable ((Modifier) -> Unit) = {
        SeparatorListItem(modifier = it,)
      }

  @JvmField
  val lambda_8: @Composable ((Modifier) -> Unit) = {
        SeparatorListItem(modifier = it)
      }

  /**
   * 24dp square slot in a row; lambdas 10, 23, 24, 25, 32 and 33 have the same body.
   */
  @JvmField
  val lambda_9: @Composable (RowScope.() -> Unit) = {
                Spacer(modifier = Modifier.size(24.dp))
  }

  @JvmField
  val lambda_10: @Composable (RowScope.() -> Unit) = {
                Spacer(modifier = Modifier.size(24.dp))
  }

  /**
   * Vertical gap 16dp tall with no width.
   */
  @JvmField
  val lambda_11: @Composable () -> Unit = {
        Spacer(modifier = Modifier.height(16.dp))

      }

  /**
   * Ignores the ImageSource and keeps a blank 48dp square; requiredSize holds 48dp even when the
   * parent's constraints are smaller or larger.
   */
  @JvmField
  val lambda_12: @Composable ((ImageSource) -> Unit) = {
        Spacer(Modifier.requiredSize(48.dp))
      }

  @JvmField
  val lambda_13: @Composable (() -> Unit) = {
        Spacer(Modifier.requiredSize(48.dp))
      }

  /**
   * 16dp horizontal gap; lambdas 15, 18 and 19 are the same.
   */
  @JvmField
  val lambda_14: @Composable (() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
      }

  @JvmField
  val lambda_15: @Composable (() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
      }

  /**
   * A null contentDescription leaves this overflow icon without a label for accessibility
   * services.
   */
  @JvmField
  val lambda_16: @Composable (() -> Unit) = {
        Icon(
          imageVector = Icons.Default.MoreVert,
          contentDescription = null
        )
      }

  /**
   * Draws nothing; lambda_20 likewise ignores its MediaItem.
   */
  @JvmField
  val lambda_17: @Composable (() -> Unit) = { }

  @JvmField
  val lambda_18: @Composable (() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
      }

  @JvmField
  val lambda_19: @Composable (() -> Unit) = {
        Spacer(modifier = Modifier.width(16.dp))
      }

  @JvmField
  val lambda_20: @Composable ((MediaItem) -> Unit) = {
      }

  /**
   * Discards the Category, the String and the callback, so the callback is never invoked here.
   */
  @JvmField
  val lambda_21: @Composable (ColumnScope.(Category, String, () -> Unit) -> Unit) = { _, _, _ ->
      }

  /**
   * Childless Box 16dp tall, acting as a vertical gap.
   */
  @JvmField
  val lambda_22: @Composable (() -> Unit) = {
        Box(modifier = Modifier.height(16.dp))
      }

  @JvmField
  val lambda_23: @Composable (RowScope.() -> Unit) = {
                Spacer(modifier = Modifier.size(24.dp))
  }

  @JvmField
  val lambda_24: @Composable (RowScope.() -> Unit) = {
                Spacer(modifier = Modifier.size(24.dp))
  }

  @JvmField
  val lambda_25: @Composable (RowScope.() -> Unit) = {
                Spacer(modifier = Modifier.size(24.dp))
  }

  /**
   * Same 24dp blank slot as lambda_1, repeated in lambdas 27 to 29 under a plain or RowScope
   * receiver.
   */
  @JvmField
  val lambda_26: @Composable (() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
      }

  @JvmField
  val lambda_27: @Composable (RowScope.() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
  }

  @JvmField
  val lambda_28: @Composable (RowScope.() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
      }

  @JvmField
  val lambda_29: @Composable (() -> Unit) = {
        Spacer(
          modifier = Modifier
              .size(24.dp)
              .fillMaxHeight()
        )
      }

  @JvmField
  val lambda_30: @Composable (ColumnScope.() -> Unit) = {
                Spacer(modifier = Modifier.width(8.dp))
  }

  @JvmField
  val lambda_31: @Composable (ColumnScope.() -> Unit) = {
                Spacer(modifier = Modifier.width(16.dp))
  }

  @JvmField
  val lambda_32: @Composable (RowScope.() -> Unit) = {
      Spacer(modifier = Modifier.size(24.dp))
  }

  @JvmField
  val lambda_33: @Composable (RowScope.() -> Unit) = {
      Spacer(modifier = Modifier.size(24.dp))
  }

  /**
   * Close icon with no accessibility label.
   */
  @JvmField
  val lambda_34: @Composable (() -> Unit) = {
        Icon(imageVector = Icons.Default.Close, contentDescription = null)
      }

  /**
   * 24dp horizontal gap; lambda_36 matches it.
   */
  @JvmField
  val lambda_35: @Composable (() -> Unit) = {
    Spacer(modifier = Modifier.width(24.dp))
  }

  @JvmField
  val lambda_36: @Composable (() -> Unit) = {
    Spacer(modifier = Modifier.width(24.dp))
  }

  /**
   * The opt-in acknowledges the experimental FlowRowScope API; the spacer adds an 8dp-wide gap
   * that fills the available height.
   */
  @OptIn(ExperimentalLayoutApi::class)
  @JvmField
  val lambda_37: @Composable (FlowRowScope.() -> Unit) = {
        Spacer(
          modifier = Modifier
              .fillMaxHeight()
              .width(8.dp)
        )
      }
}
