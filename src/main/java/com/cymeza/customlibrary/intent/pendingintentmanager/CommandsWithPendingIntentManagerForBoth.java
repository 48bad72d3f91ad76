/*
 * Makes the base class's full-entry registration, PendingIntent creation and dispatch public, so
 * one instance can build PendingIntents and also execute the commands they carry. For both to
 * work, the CommandAndExecutor passed in needs a command, a class and a component.
 */
package com.cymeza.customlibrary.intent.pendingintentmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CommandsWithPendingIntentManagerForBoth extends CommandsWithPendingIntentManager {
    public CommandsWithPendingIntentManagerForBoth(Context context) {
        super(context);
    }

    @Override
    public void registerCommand(String command, CommandAndExecutor executor) {
        super.registerCommand(command, executor);
    }

    @Override
    public PendingIntent getPendingIntent(String command) throws IllegalArgumentException {
        return super.getPendingIntent(command);
    }

    @Override
    public boolean executeCommand(Intent commandIntent) throws IllegalArgumentException {
        return super.executeCommand(commandIntent);
    }

}
