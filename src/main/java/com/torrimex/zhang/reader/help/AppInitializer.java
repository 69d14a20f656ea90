package com.torrimex.zhang.reader.help;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Sets up the handling of uncaught exceptions: each one's stack trace goes to crash.log in the
 * app's files folder, then to the handler that was there before.
 */
public class AppInitializer implements Thread.UncaughtExceptionHandler {

    private static final AppInitializer instance = new AppInitializer();
    private Thread.UncaughtExceptionHandler previousHandler;
    private File crashLog;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        crashLog = new File(application.getFilesDir(), "crash.log");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the earlier handler, so this one never hands on to itself.
        if (current != this)
            previousHandler = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(crashLog, true))) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, throwable);
    }
}
