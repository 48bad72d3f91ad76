/*
 * Captures a DateFilterItemUIData, six Long values and two Int flags. These let a later call,
 * given only a composer and an int, rerun DateFilterUIKt's DateFilterItemBody lambda.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composer
import com.obdatec.fileslist.android.composableui.DateFilterItemUIData

/* Synthetic lambda forwarding its captured values to DateFilterUIKt */
class `DateFilterUIKt$$ExternalSyntheticLambda11`(
    val item: DateFilterItemUIData,
    val value1: Long,
    val value2: Long,
    val value3: Long,
    val value4: Long,
    val value5: Long,
    val value6: Long,
    val changed: Int,
    val defaults: Int
) :
    Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // The captured values are passed first, in constructor order, then the composer and p2.
        // The order must match the target's parameter list.
        return DateFilterUIKt.`DateFilterItemBody$lambda$8`(
            item,
            value1,
            value2,
            value3,
            value4,
            value5,
            value6,
            changed,
            defaults,
            p1,
            p2
        )
    }
}
