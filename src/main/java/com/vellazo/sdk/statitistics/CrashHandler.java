/*
 * Singleton handler that passes each uncaught exception to GFAgent.handleException, then forwards
 * it to the previous default handler if one existed.
 */
package com.vellazo.sdk.statitistics;

class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = null;
    /**
     * Captured once at class initialization, before this handler can be installed.
     */
    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    static Thread.UncaughtExceptionHandler getDefaultHandler() {
        return defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        GFAgent.handleException(e);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
