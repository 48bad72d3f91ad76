/*
 * Builds forty-two composable lambdas once, when the object is first used, so callers share the
 * same instances. Each field passes a separate block object to composableLambdaInstance, along
 * with an integer key and false for the tracked flag, then casts the returned lambda to the plain
 * function type its callers invoke. The cast shape shows how a lambda is called: Function2 takes
 * only the Composer and the changed bits, while Function3 first takes a Modifier, an Int, a
 * MediaItemContainerData or a RowScope receiver.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.obdatec.fileslist.android.view.MediaItemContainerData

// Shared composable lambda instances used by the files list UI, each with its fixed group key.
@Suppress("NonAsciiCharacters", "ktlint:standard:function-naming", "UNCHECKED_CAST")
object `ComposableSingletons$FilesListKt` {
  /**
   * Field numbers, block suffixes and keys do not line up: lambda_1 wraps block $1, but lambda_2
   * wraps $12 and lambda_10 wraps $2, so find a lambda by its block object, not by counting. The
   * unchecked cast works because the returned lambda implements function types of several arities.
   * Nothing checks the type arguments at run time, so they must match what the block expects.
   */
  internal val lambda_1 = composableLambdaInstance(-1604277134, false, `ComposableSingletons$FilesListKt$1`) as Function3<Modifier, Composer, Int, Unit>

  /**
   * The key identifies the group this lambda opens in the composition each time it runs.
   */
  internal val lambda_2 = composableLambdaInstance(399185621, false, `ComposableSingletons$FilesListKt$12`) as Function3<Modifier, Composer, Int, Unit>

  /**
   * The tracked flag is false because the block passed here is fixed, so there is never a
   * replacement block whose change would need to invalidate callers.
   */
  internal val lambda_3 = composableLambdaInstance(-2002323396, false, `ComposableSingletons$FilesListKt$23`) as Function3<Modifier, Composer, Int, Unit>

  internal val lambda_4 = composableLambdaInstance(172207639, false, `ComposableSingletons$FilesListKt$34`) as Function3<Modifier, Composer, Int, Unit>

  /**
   * lambda_5 and lambda_12 take an Int ahead of the Composer, and the caller supplies that value
   * on every call.
   */
  internal val lambda_5 = composableLambdaInstance(-1793411981, false, `ComposableSingletons$FilesListKt$38`) as Function3<Int, Composer, Int, Unit>

  /**
   * lambda_6 to lambda_9, like most fields below, take no argument of their own and are called
   * with just the Composer and the changed flags.
   */
  internal val lambda_6 = composableLambdaInstance(1118193393, false, `ComposableSingletons$FilesListKt$39`) as Function2<Composer, Int, Unit>

  internal val lambda_7 = composableLambdaInstance(-1110937376, false, `ComposableSingletons$FilesListKt$40`) as Function2<Composer, Int, Unit>

  internal val lambda_8 = composableLambdaInstance(380651991, false, `ComposableSingletons$FilesListKt$41`) as Function2<Composer, Int, Unit>

  internal val lambda_9 = composableLambdaInstance(-323210984, false, `ComposableSingletons$FilesListKt$42`) as Function2<Composer, Int, Unit>

  /**
   * lambda_10 and lambda_11 have the Modifier-first shape of lambda_1 to lambda_4, so the caller
   * passes that Modifier in on each call.
   */
  internal val lambda_10 = composableLambdaInstance(-950158412, false, `ComposableSingletons$FilesListKt$2`) as Function3<Modifier, Composer, Int, Unit>

  internal val lambda_11 = composableLambdaInstance(1783268247, false, `ComposableSingletons$FilesListKt$3`) as Function3<Modifier, Composer, Int, Unit>

  internal val lambda_12 = composableLambdaInstance(2010804276, false, `ComposableSingletons$FilesListKt$4`) as Function3<Int, Composer, Int, Unit>

  internal val lambda_13 = composableLambdaInstance(485117540, false, `ComposableSingletons$FilesListKt$5`) as Function2<Composer, Int, Unit>

  internal val lambda_14 = composableLambdaInstance(-664774949, false, `ComposableSingletons$FilesListKt$6`) as Function2<Composer, Int, Unit>

  /**
   * lambda_15 and lambda_23 receive a MediaItemContainerData on each call, so one shared instance
   * serves every item it is invoked for.
   */
  internal val lambda_15 = composableLambdaInstance(1823663751, false, `ComposableSingletons$FilesListKt$7`) as Function3<MediaItemContainerData, Composer, Int, Unit>

  internal val lambda_16 = composableLambdaInstance(464453893, false, `ComposableSingletons$FilesListKt$8`) as Function2<Composer, Int, Unit>

  internal val lambda_17 = composableLambdaInstance(902060540, false, `ComposableSingletons$FilesListKt$9`) as Function2<Composer, Int, Unit>

  internal val lambda_18 = composableLambdaInstance(-1563700419, false, `ComposableSingletons$FilesListKt$10`) as Function2<Composer, Int, Unit>

  internal val lambda_19 = composableLambdaInstance(-1079903288, false, `ComposableSingletons$FilesListKt$11`) as Function2<Composer, Int, Unit>

  internal val lambda_20 = composableLambdaInstance(1940664945, false, `ComposableSingletons$FilesListKt$13`) as Function2<Composer, Int, Unit>

  internal val lambda_21 = composableLambdaInstance(1468667536, false, `ComposableSingletons$FilesListKt$14`) as Function2<Composer, Int, Unit>

  internal val lambda_22 = composableLambdaInstance(996670127, false, `ComposableSingletons$FilesListKt$15`) as Function2<Composer, Int, Unit>

  internal val lambda_23 = composableLambdaInstance(-220942099, false, `ComposableSingletons$FilesListKt$16`) as Function3<MediaItemContainerData, Composer, Int, Unit>

  internal val lambda_24 = composableLambdaInstance(-759119825, false, `ComposableSingletons$FilesListKt$17`) as Function2<Composer, Int, Unit>

  internal val lambda_25 = composableLambdaInstance(1200462616, false, `ComposableSingletons$FilesListKt$18`) as Function2<Composer, Int, Unit>

  internal val lambda_26 = composableLambdaInstance(-253862665, false, `ComposableSingletons$FilesListKt$19`) as Function2<Composer, Int, Unit>

  internal val lambda_27 = composableLambdaInstance(-1708187946, false, `ComposableSingletons$FilesListKt$20`) as Function2<Composer, Int, Unit>

  internal val lambda_28 = composableLambdaInstance(-1859463726, false, `ComposableSingletons$FilesListKt$21`) as Function2<Composer, Int, Unit>

  internal val lambda_29 = composableLambdaInstance(1195416713, false, `ComposableSingletons$FilesListKt$22`) as Function2<Composer, Int, Unit>

  internal val lambda_30 = composableLambdaInstance(1032073602, false, `ComposableSingletons$FilesListKt$24`) as Function2<Composer, Int, Unit>

  internal val lambda_31 = composableLambdaInstance(1832298513, false, `ComposableSingletons$FilesListKt$25`) as Function2<Composer, Int, Unit>

  internal val lambda_32 = composableLambdaInstance(-797996728, false, `ComposableSingletons$FilesListKt$26`) as Function2<Composer, Int, Unit>

  internal val lambda_33 = composableLambdaInstance(-1074629750, false, `ComposableSingletons$FilesListKt$27`) as Function2<Composer, Int, Unit>

  /**
   * The six RowScope lambdas (lambda_34, 35, 38, 39, 41 and 42) run with a row scope as receiver,
   * so they can only be used where a RowScope is available.
   */
  internal val lambda_34 = composableLambdaInstance(256350217, false, `ComposableSingletons$FilesListKt$28`) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_35 = composableLambdaInstance(826622023, false, `ComposableSingletons$FilesListKt$29`) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_36 = composableLambdaInstance(-1716936106, false, `ComposableSingletons$FilesListKt$30`) as Function2<Composer, Int, Unit>

  internal val lambda_37 = composableLambdaInstance(-1146664300, false, `ComposableSingletons$FilesListKt$31`) as Function2<Composer, Int, Unit>

  internal val lambda_38 = composableLambdaInstance(1002266463, false, `ComposableSingletons$FilesListKt$32`) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_39 = composableLambdaInstance(171612829, false, `ComposableSingletons$FilesListKt$33`) as Function3<RowScope, Composer, Int, Unit>

  internal val lambda_40 = composableLambdaInstance(516513324, false, `ComposableSingletons$FilesListKt$35`) as Function2<Composer, Int, Unit>

  internal val lambda_41 = composableLambdaInstance(-606797407, false, `ComposableSingletons$FilesListKt$36`) as Function3<RowScope, Composer, Int, Unit>

  /**
   * These are plain properties of an object, so all of them, and every block object they
   * reference, are created together the first time any field is read.
   */
  internal val lambda_42 = composableLambdaInstance(498991885, false, `ComposableSingletons$FilesListKt$37`) as Function3<RowScope, Composer, Int, Unit>
}
