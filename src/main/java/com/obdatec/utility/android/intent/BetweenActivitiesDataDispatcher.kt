/*
 * Starts a destination activity from an origin activity, carrying over the origin intent's data by
 * copying all its extras or through a caller-supplied function, then letting the caller add more
 * extras.
 */
package com.obdatec.utility.android.intent

import android.app.Activity
import android.content.Intent

class BetweenActivitiesDataDispatcher(
    val originActivity: Activity,
    val destinationActivityClass: Class<*>,
    val addNewExtras: (Intent) -> Unit
) {
    var haveDataToBeCopiedManually: Boolean = false
    var copyDataManually:
        (fromCurrentActivity: Intent,
         toNewActivity: Intent) -> Unit = { _,_ -> }

    fun startNewActivityWithExtraData(){
        val nextActivityIntent = Intent(originActivity, destinationActivityClass)
        if(haveDataToBeCopiedManually)
            copyDataManually(originActivity.intent, nextActivityIntent)
        else
            nextActivityIntent.putExtras(originActivity.intent)!!
        // This runs after copying, so an extra added here replaces a copied one with the same key.
        addNewExtras(nextActivityIntent)
        originActivity.startActivity(nextActivityIntent)
    }
}
