/*
 * Makes only component registration and PendingIntent creation public; the resulting Intents carry
 * the command name, but these entries have no callback, so dispatching them needs a manager that
 * registered Command objects under the same names.
 */
package com.cymeza.customlibrary.intent.pendingintentmanager;

import android.app.PendingIntent;
import android.content.Context;

public class CommandsWithPendingIntentManagerForRegister extends CommandsWithPendingIntentManager {
    public CommandsWithPendingIntentManagerForRegister(Context context) {
        super(context);
    }

    @Override
    public void registerCommand(String command, Class cls, ApplicationComponent component, int id) {
        super.registerCommand(command, cls, component, id);
    }

    @Override
    public PendingIntent getPendingIntent(String command) throws IllegalArgumentException {
        return super.getPendingIntent(command);
    }

}
