/*
 * Runnable that initializes GFAgent with its context if needed, then reports the stored throwable
 * through GFAgent.handleException.
 */
package com.vellazo.sdk.statitistics;

import android.content.Context;

final class CrashReportTask implements Runnable {

    final Context context;
    final Throwable throwable;

    CrashReportTask(Context context, Throwable thrwable) {
        this.context = context;
        this.throwable = thrwable;
    }

    @Override
    public void run() {
        if (!GFAgent.initialized) {
            GFAgent.init(context);
        }
        GFAgent.handleException(throwable);

    }
}
