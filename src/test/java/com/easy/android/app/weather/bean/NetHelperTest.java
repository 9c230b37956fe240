/*
 * Tests NetHelper.open and APNHelper under Robolectric, using a local WeatherServer and the
 * Carriers provider registered under the telephony authority. Carriers serves a fixed APN table
 * and records each update's apn_id in switches. Its update also points the JVM proxy back at the
 * live server, so a fetch can only succeed after a switch. The static fields are shared between
 * the tests and the provider instance Robolectric creates, so they must be set before use. The
 * server is stopped after each test.
 */
package com.easy.android.app.weather.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.provider.Settings;

import com.easy.android.app.weather.ReportTest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import weatherservice.WeatherServer;

/** Jobs 7 and 9: the APN fallback of NetHelper.open, and its settings shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    /**
     * Column names in the same order as APN's fields, so each row below lines up with them.
     */
    private static final String[] COLUMNS = { "_id", "name", "numeric", "mcc", "mnc", "apn",
            "user", "server", "password", "proxy", "port", "mmsproxy", "mmsport", "mmsc",
            "authtype", "type", "current" };
    /**
     * Must be started before Carriers.update runs, because update reads its port.
     */
    static HttpServer server;
    /**
     * Static so the provider that Robolectric creates and the test can share it. It collects the
     * ids that NetHelper switched to, in order.
     */
    static final List<String> switches = new ArrayList<String>();
    /**
     * While true, every query throws SecurityException, the way a refused read of the APN table
     * does.
     */
    static boolean denied;

    /** The device's APN table: APN 1 is current and fails; switching to APN 2 reaches the service. */
    public static class Carriers extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (denied) {
                throw new SecurityException("no rights to the APN table");
            }
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // A query on the current-APN URI returns one row with id 1; any other URI returns both
            // APNs, ids 1 and 2.
            if (uri.equals(APNHelper.CURRENT_APN_URI)) {
                cursor.addRow(new Object[] { "1", "cmwap", "46000", "460", "00", "cmwap",
                        null, null, null, null, null, null, null, null, null, "default", "1" });
                return cursor;
            }
            for (String id : new String[] { "1", "2" }) {
                cursor.addRow(new Object[] { id, "apn" + id, "46000", "460", "00", "apn" + id,
                        null, null, null, null, null, null, null, null, null, "default", "1" });
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the new id and restores the route to the server, so requests made after the
            // switch succeed.
            switches.add(values.getAsString("apn_id"));
            ReportTest.proxy(server.getAddress().getPort());
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void failedFetchSwitchesToAnotherApnAndRetries() throws Exception {
        server = WeatherServer.start(0, new File("stubs/weatherservice/data"));
        // The proxy starts on a dead port, so the first attempt, on the current APN, fails.
        ReportTest.serviceDown();
        // Makes content URIs with the telephony authority resolve to Carriers.
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        switches.clear();

        String body = new NetHelper(RuntimeEnvironment.getApplication())
                .open("http://www.weather.com.cn/data/sk/101010100.html");
        // The whole served body, ending in one newline.
        assertEquals("{\"city\":\"北京\",\"temp\":\"1\",\"WD\":\"北风\",\"WS\":\"3级\",\"SD\":\"28%\",\"time\":\"10:25\"}\n", body);
        // Exactly one switch, to id 2, the APN other than the current id 1, and no further switch
        // after the fetch succeeds.
        assertEquals(List.of("2"), switches);
    }

    @Test
    public void deniedApnQueryGivesNoCurrentApn() {
        Robolectric.setupContentProvider(Carriers.class, "telephony");
        denied = true;
        try {
            // A SecurityException from the query must produce null rather than escape
            // getCurrentAPN.
            assertNull(new APNHelper(RuntimeEnvironment.getApplication()).getCurrentAPN());
        } finally {
            denied = false;
        }
    }

    @Test
    public void fetchesOverWifiWithoutMobileRadio() throws Exception {
        server = WeatherServer.start(0, new File("stubs/weatherservice/data"));
        ReportTest.proxy(server.getAddress().getPort());
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // There is no mobile network info at all, only a connected Wi-Fi, and open must still
        // fetch.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
        assertTrue(new NetHelper(RuntimeEnvironment.getApplication())
                .open("http://www.weather.com.cn/data/sk/101010100.html").contains("\"SD\":\"28%\""));
    }

    @Test
    public void settingsShortcutsOpenTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each helper only needs an activity to start its settings screen, and each is checked by
        // the started intent's action.
        NetHelper.OpenActivityWIRELESS_SETTINGS(activity);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        NetHelper.OpenActivityWIFI_SETTINGS(activity);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
