/*
 * Robolectric tests of the statistics hooks, checked through log entries under the GFAgent tag.
 * The crash test expects a CrashReportTask run to initialize GFAgent and install CrashHandler,
 * which must then log a later crash and pass it on to the handler set before it; the screen test
 * expects CityChoice to log resume, then pause.
 */
package com.vellazo.sdk.statitistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.easy.android.app.weather.CityChoice;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/** Job 8: screens report resume and pause; crashes are reported, then handed on. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, so that CrashHandler is first loaded here, after the earlier handler is set.
@LooperMode(LooperMode.Mode.LEGACY)
public class StatisticsTest {
    /**
     * Read when JUnit builds the instance for each test, before the test changes the handler, and
     * put back afterwards so that CrashHandler does not stay installed for later tests.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void crashIsReportedThenHandedToEarlierHandler() {
        List<Throwable> earlier = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.add(e));
        // Cleared so that the assertion below shows that the task itself ran the initialization.
        GFAgent.initialized = false;
        Throwable first = new IllegalStateException("first");
        new CrashReportTask(RuntimeEnvironment.getApplication(), first).run();
        assertTrue(GFAgent.initialized);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Throwable crash = new RuntimeException("crash");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // Exactly one throwable, the crash, reached the earlier handler, so first was only logged.
        assertEquals(List.of(crash), earlier);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GFAgent");
        assertSame(first, logs.get(0).throwable);
        assertSame(crash, logs.get(1).throwable);
    }

    @Test
    public void screenReportsResumeAndPause() {
        Robolectric.buildActivity(CityChoice.class).setup().pause();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GFAgent");
        assertEquals("resume " + CityChoice.class.getName(), logs.get(0).msg);
        assertEquals("pause " + CityChoice.class.getName(), logs.get(1).msg);
    }
}
