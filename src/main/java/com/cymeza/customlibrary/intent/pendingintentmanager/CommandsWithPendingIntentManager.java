/*
 * Maps command strings either to an in-process Command callback or to a target component, builds
 * PendingIntents that carry the command name as an extra, and later dispatches a received Intent
 * back to its callback. Subclasses choose which of the protected operations to make public. Both
 * getPendingIntent and executeCommand look names up in the shared map and throw
 * IllegalArgumentException for unknown ones, so registration must come first. A full round trip
 * needs an entry holding a class, a component and a Command, which only the CommandAndExecutor
 * overload can supply.
 */
package com.cymeza.customlibrary.intent.pendingintentmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.HashMap;

public abstract class CommandsWithPendingIntentManager {

    /**
     * Extra key under which getPendingIntent stores the command name and from which executeCommand
     * reads it back.
     */
    public static final String KEY_COMMAND = "CommandsWithPendingIntentManager.KEY_COMMAND";

    public interface Command {
        boolean executeCommand();
    }

    public enum ApplicationComponent {
        SERVICE,
        ACTIVITY,
        BROADCAST,
        FOREGROUND_SERVICE;
    }

    /**
     * One registry entry: command is null for component-only registrations, while cls and
     * component are null and id is 0 for callback-only ones.
     */
    public static class CommandAndExecutor {
        protected Command command;
        protected Class cls;
        protected ApplicationComponent component;
        protected int id;

        /**
         *
         * @param command The command to execute once received
         */
        public CommandAndExecutor(Command command, Class cls, ApplicationComponent component, int id) {
            this.command = command;
            this.cls = cls;
            this.component = component;
            this.id = id;
        }
    }

    private HashMap<String, CommandAndExecutor> commandsMap;
    private Context mContext;

    protected CommandsWithPendingIntentManager(Context context) {
        commandsMap = new HashMap<>();
        mContext = context;
    }

    protected void registerCommand(String command, CommandAndExecutor executor) {
        // HashMap put: registering a name that already exists replaces the earlier entry.
        commandsMap.put(command, executor);
    }

    protected void registerCommand(String command, Command executor) {
        CommandAndExecutor commandAndExecutor = new CommandAndExecutor(executor, null, null, 0);
        commandsMap.put(command, commandAndExecutor);
    }

    protected void registerCommand(String command, Class cls, ApplicationComponent component, int id) {
        CommandAndExecutor commandAndExecutor = new CommandAndExecutor(null, cls, component, id);
        commandsMap.put(command, commandAndExecutor);
    }

    protected PendingIntent getPendingIntent(String command) throws IllegalArgumentException {
        PendingIntent pendingIntent = null;
        CommandAndExecutor executor = commandsMap.get(command);
        if (executor == null) {
            throw new IllegalArgumentException("The command " + command + " is not registered");
        }
        Intent intent = new Intent(mContext, executor.cls);
        // Android ignores extras when it matches PendingIntents, so commands that share class,
        // component and id yield one PendingIntent, and each call overwrites its extra through
        // FLAG_UPDATE_CURRENT.
        intent.putExtra(KEY_COMMAND, command);
        int flag = getPendingIntentFlag();
        // The entry needs a component: a callback-only entry has a null one, and switching on null
        // throws NullPointerException.
        switch (executor.component) {
            case BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(mContext, executor.id, intent, flag);
                break;
            case ACTIVITY:
                pendingIntent = PendingIntent.getActivity(mContext, executor.id, intent, flag);
                break;
            case SERVICE:
                pendingIntent = PendingIntent.getService(mContext, executor.id, intent, flag);
                break;
            case FOREGROUND_SERVICE:
                // Below Android O nothing is created and the method returns null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    pendingIntent = PendingIntent.getForegroundService(mContext, executor.id, intent, flag);
                }
                break;
        }
        return pendingIntent;
    }

    /**
     * FLAG_UPDATE_CURRENT is always set; from Android S the platform requires an explicit
     * mutability flag, so FLAG_MUTABLE is added there.
     */
    private int getPendingIntentFlag() {
        int flag = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag |=  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        }
        else {
            flag |= PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flag;
    }

    protected boolean executeCommand(Intent commandIntent) throws IllegalArgumentException{
        boolean result = false;
        String receivedCommand = commandIntent.getStringExtra(KEY_COMMAND);
        if (receivedCommand == null) {
            throw new IllegalArgumentException("This intent has no command.");
        }
        CommandAndExecutor executor = commandsMap.get(receivedCommand);
        if (executor == null) {
            throw new IllegalArgumentException("The command " + receivedCommand + " is not registered.");
        }
        // Component-only entries have no callback, so executing them returns false without an
        // error.
        if (executor.command != null) {
            result = executor.command.executeCommand();
        }
        return result;
    }

}
