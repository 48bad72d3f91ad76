package com.obdatec.utility.android.intent

import android.app.Activity
import android.content.Intent

class BetweenActivitiesDataDispatcher(
    val currentActivity: Activity,
    val newActivityClass: Class<*>,
    val addNewExtras: Intent.() -> Unit
) {
    var haveDataToBeCopiedManually: Boolean = false
    var copyDataManually:
        (fromCurrentActivity: Intent,
         toNewActivity: Intent) -> Unit = { _,_ -> }

    fun startNewActivityWithExtraData(){
        val nextActivityIntent = Intent(currentActivity, newActivityClass)
        // If set, the manual copier replaces bulk-copying the current extras.
        if(haveDataToBeCopiedManually)
            copyDataManually(currentActivity.intent, nextActivityIntent)
        else
            nextActivityIntent.putExtras(currentActivity.intent)!!
        // Runs after copying, so these extras override copied ones sharing a key.
        nextActivityIntent.addNewExtras()
        currentActivity.startActivity(nextActivityIntent)
    }
}
