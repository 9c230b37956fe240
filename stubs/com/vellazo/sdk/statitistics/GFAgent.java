// Stand-in for the statistics service: it sends nothing, but joins the crash reporting of
// CrashHandler and CrashReportTask and logs what would be reported.
package com.vellazo.sdk.statitistics;

import android.content.Context;
import android.util.Log;

public class GFAgent {
    static boolean initialized;

    static void init(Context context) {
        initialized = true;
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    public static void onResume(Context context) {
        if (!initialized) {
            init(context);
        }
        Log.i("GFAgent", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        if (!initialized) {
            init(context);
        }
        Log.i("GFAgent", "pause " + context.getClass().getName());
    }

    static void handleException(Throwable e) {
        Log.e("GFAgent", "crash", e);
    }
}
