/*
 * Runs a subclass's long process as a foreground Service whose progress notification offers start,
 * pause, resume, stop and completion actions. onCreate registers five named commands, each paired
 * with a private Command class, then sets up and promotes the notification; onStartCommand routes
 * incoming intents to those commands. The Command classes call the abstract start, pause, resume,
 * stop and onCompleted methods and adjust the foreground state or notification around them.
 * Subclasses supply the process logic, the notification, the service type and the class that
 * intents target.
 */
package com.cymeza.customlibrary.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.obdatec.utility.android.notifications.NotificationProgressManager;
import com.cymeza.customlibrary.intent.pendingintentmanager.CommandsWithPendingIntentManager;
import com.cymeza.customlibrary.intent.pendingintentmanager.CommandsWithPendingIntentManagerForBoth;

public abstract class ProcessWithNotificationService extends Service {

    /**
     * Command names; each is registered in initializeCommandManager and also used to look up its
     * PendingIntent.
     */
    public static final String COMMAND_START = "ProcessWithNotificationService.start";
    public static final String COMMAND_PAUSE = "ProcessWithNotificationService.pause";
    public static final String COMMAND_RESUME = "ProcessWithNotificationService.resume";
    public static final String COMMAND_STOP = "ProcessWithNotificationService.stop";
    public static final String COMMAND_ON_PROGRESS_COMPLETED = "ProcessWithNotificationService.onCompleted";

    /**
     * One id per command, passed with its registration below; the five values are all different.
     */
    protected static final int ID_PENDING_INTENT_START = 0;
    protected static final int ID_PENDING_INTENT_PAUSE = 1;
    protected static final int ID_PENDING_INTENT_RESUME = 2;
    protected static final int ID_PENDING_INTENT_STOP = 3;
    protected static final int ID_PENDING_INTENT_ON_PROGRESS_COMPLETED = 4;

    protected NotificationProgressManager notification;
    protected CommandsWithPendingIntentManagerForBoth commandsManager;

    /**
     * Builds an explicit intent to serviceClass carrying COMMAND_START as an extra, for a caller
     * to pass when starting the service.
     */
    public static Intent getStartingIntent(Context context, Class serviceClass) {
        Intent resultIntent = new Intent(context, serviceClass);
        resultIntent.putExtra("CommandsWithPendingIntentManager.KEY_COMMAND", COMMAND_START);
        return resultIntent;
    }

    protected abstract Class getClassForIntent();

    protected abstract boolean start();
    protected abstract boolean pause();
    protected abstract boolean resume();
    protected abstract boolean stop();
    protected abstract boolean onCompleted();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through started
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Commands must be registered first, because the deletion intent below is fetched from
        // commandsManager by command name.
        initializeCommandManager();

        notification = getNotificationProgressObserver();
        notification.setOnPressedListener(new OnPressedListener());
        // Swiping the notification away fires the stop command's PendingIntent.
        notification.setOnDeletion(commandsManager.getPendingIntent(COMMAND_STOP));

        // From Android Q the foreground start also passes the subclass's foreground service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            notification.startForeGround(this, getServiceType());
        } else {
            notification.startForeGround(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the progress notification when the service goes away.
        if (notification != null)
            notification.cancel();
    }

    protected abstract NotificationProgressManager getNotificationProgressObserver();

    private void initializeCommandManager() {
        commandsManager = new CommandsWithPendingIntentManagerForBoth(this);

        commandsManager.registerCommand(
                COMMAND_START,
                new CommandsWithPendingIntentManager.CommandAndExecutor(
                        new StartCommand(),
                        getClassForIntent(),
                        CommandsWithPendingIntentManager.ApplicationComponent.SERVICE,
                        ID_PENDING_INTENT_START));

         commandsManager.registerCommand(
                COMMAND_PAUSE,
                new CommandsWithPendingIntentManager.CommandAndExecutor(
                        new PauseCommand(),
                        getClassForIntent(),
                        CommandsWithPendingIntentManager.ApplicationComponent.SERVICE,
                        ID_PENDING_INTENT_PAUSE));

        commandsManager.registerCommand(
                COMMAND_RESUME,
                new CommandsWithPendingIntentManager.CommandAndExecutor(
                        new ResumeCommand(),
                        getClassForIntent(),
                        CommandsWithPendingIntentManager.ApplicationComponent.SERVICE,
                        ID_PENDING_INTENT_RESUME));

        commandsManager.registerCommand(
                COMMAND_STOP,
                new CommandsWithPendingIntentManager.CommandAndExecutor(
                        new StopCommand(),
                        getClassForIntent(),
                        CommandsWithPendingIntentManager.ApplicationComponent.SERVICE,
                        ID_PENDING_INTENT_STOP));

        commandsManager.registerCommand(
                COMMAND_ON_PROGRESS_COMPLETED,
                new CommandsWithPendingIntentManager.CommandAndExecutor(
                        new OnCompletedCommand(),
                        getClassForIntent(),
                        CommandsWithPendingIntentManager.ApplicationComponent.SERVICE,
                        ID_PENDING_INTENT_ON_PROGRESS_COMPLETED));

    }

    protected abstract int getServiceType();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no command, so nothing is executed; the default start mode from
        // Service is returned either way.
        if (intent != null)
            commandsManager.executeCommand(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    private boolean pauseProcess() {
        boolean isPaused = pause();
        // The notification switches to paused only when pause() reports success.
        if (isPaused)
            getNotificationProgressObserver().setPaused();
        return isPaused;
    }

    private boolean resumeProcess() {
    boolean isResumed = resume();
    // Likewise, the resumed state is shown only after resume() succeeds.
    if (isResumed)
        getNotificationProgressObserver().setResumed();
    return isResumed;
    }

    private class StartCommand implements CommandsWithPendingIntentManager.Command {

        @Override
        public boolean executeCommand() {
            // Repeats the foreground promotion from onCreate, so a start after an earlier stop or
            // failed start runs in the foreground again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                notification.startForeGround(ProcessWithNotificationService.this, getServiceType());
            } else {
                notification.startForeGround(ProcessWithNotificationService.this);
            }

            boolean execResult = start();
            // If start() refuses, the service leaves the foreground state and removes its
            // notification, so no stale progress stays shown.
            if (!execResult) {
                stopForeground(true);
                notification.cancel();
            }
            return execResult;
        }
    }

    private class PauseCommand implements CommandsWithPendingIntentManager.Command {


        @Override
        public boolean executeCommand() {
            return pauseProcess();
        }
    }

    private class ResumeCommand implements CommandsWithPendingIntentManager.Command {


        @Override
        public boolean executeCommand() {
            return resumeProcess();
        }
    }

    private class StopCommand implements CommandsWithPendingIntentManager.Command {


        @Override
        public boolean executeCommand() {
            // Leaves the foreground and removes the notification before the subclass stops the
            // process.
            stopForeground(true);
            return stop();
        }
    }

    private class OnCompletedCommand implements CommandsWithPendingIntentManager.Command {


        @Override
        public boolean executeCommand() {
            // As with stop, the foreground state ends before the subclass handles completion.
            stopForeground(true);
            return onCompleted();
        }
    }

    /**
     * Chooses what a tap on the notification triggers in each state: resume while paused, the
     * completion command after completion, and nothing while running.
     */
    private class OnPressedListener implements NotificationProgressManager.OnPressedListener {

        @Override
        public PendingIntent onPressedWhilePaused() {
            return commandsManager != null ? commandsManager.getPendingIntent(COMMAND_RESUME) : null;
        }

        @Override
        public PendingIntent onPressedAfterCompleted() {
            return commandsManager != null ? commandsManager.getPendingIntent(COMMAND_ON_PROGRESS_COMPLETED) : null;
        }

        @Override
        public PendingIntent onPressedWhileProcessing() {
            return null;
        }
    }

}
