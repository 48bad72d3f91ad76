/*
 * Makes only callback registration and Intent dispatch public: each command name maps to a
 * Command, and an Intent carrying KEY_COMMAND runs the matching one. These entries lack a class
 * and a component, so getPendingIntent stays hidden.
 */
package com.cymeza.customlibrary.intent.pendingintentmanager;

import android.content.Context;
import android.content.Intent;

public class CommandsWithPendingIntentManagerForExecutor extends CommandsWithPendingIntentManager {

    public CommandsWithPendingIntentManagerForExecutor(Context context) {
        super(context);
    }

    @Override
    public void registerCommand(String command, Command executor) {
        super.registerCommand(command, executor);
    }

    @Override
    public boolean executeCommand(Intent commandIntent) throws IllegalArgumentException {
        return super.executeCommand(commandIntent);
    }

}
