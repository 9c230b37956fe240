/*
 * Runs Report against a local WeatherServer that serves copied forecast and current JSON for two
 * codes. The server is reached by pointing the JVM's http proxy at it, so plain http requests for
 * the service's host are answered locally. Each test builds Report with a CODE extra, then checks
 * the shown text, the icon, the achartengine chart, the rows cached through DBManager, the update
 * button, the menu and the back key. serviceDown makes fetches fail, and hour moves the default
 * time zone to pick the local hour. The zone is restored after each test.
 */
package com.easy.android.app.weather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.android.app.weather.dao.DBManager;
import com.easy.android.app.weather.dao.DatabaseHelper;
import com.juzi.main.AdView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weatherservice.WeatherServer;

/** Jobs 3 and 4: the report through the weather service stand-in, its cache and the update. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The only two codes whose JSON files are copied into the served folder; any other code has no
     * file there.
     */
    static final String BEIJING = "101010100", SHANGHAI = "101020100";
    /**
     * The colours the chart must give each series: blue for lowLine and orange for topLine,
     * whatever their position.
     */
    private static final int BLUE = Color.rgb(28, 134, 238), ORANGE = Color.rgb(255, 69, 0);
    private HttpServer server;
    private File data;
    private TimeZone zone;

    @Before
    public void startService() throws Exception {
        // Each test gets a fresh temporary copy, so a test that rewrites a served file cannot
        // affect the next one.
        data = Files.createTempDirectory("weather").toFile();
        for (String kind : new String[] { "forecast", "current" }) {
            new File(data, kind).mkdir();
            for (String code : new String[] { BEIJING, SHANGHAI }) {
                Files.copy(new File("stubs/weatherservice/data/" + kind + "/" + code + ".json").toPath(),
                        new File(data, kind + "/" + code + ".json").toPath());
            }
        }
        // Port 0 lets the system choose a free port, which is read back to set the proxy.
        server = WeatherServer.start(0, data);
        proxy(server.getAddress().getPort());
        // Saved before any test calls hour, so stopService can put the zone back.
        zone = TimeZone.getDefault();
    }

    @After
    public void stopService() {
        server.stop(0);
        TimeZone.setDefault(zone);
    }

    /**
     * Sets the JVM-wide proxy properties that HttpURLConnection reads. Every plain http request in
     * the process, whatever its host, then goes to this local port. NetHelperTest uses this too.
     */
    public static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void serviceDown() throws Exception {
        // Binding and then closing a socket yields a port that nothing listens on, so proxied
        // requests are refused.
        ServerSocket free = new ServerSocket(0);
        free.close();
        proxy(free.getLocalPort());
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    private static void hour(int h) {
        // Milliseconds since the epoch, divided by an hour and taken modulo 24, give the current
        // UTC hour.
        int utc = (int) (new Date().getTime() / 3600000 % 24);
        // The offset is h minus utc, wrapped into -12..11 hours; adding 36 keeps the sum positive
        // before % 24. For h 8 at 15 UTC: (8 - 15 + 36) % 24 = 5, and 5 - 12 = -7, so the local
        // hour is 15 - 7 = 8.
        TimeZone.setDefault(new SimpleTimeZone(((h - utc + 36) % 24 - 12) * 3600000, "test"));
    }

    /**
     * Builds Report through its full lifecycle with the CODE extra, the same way MyWeather and
     * CityChoice pass the code.
     */
    static Report open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Report.class);
        intent.putExtra("CODE", code);
        return Robolectric.buildActivity(Report.class, intent).setup().get();
    }

    private static String text(Report report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the icon was created from, so it can be compared with
     * R.drawable ids.
     */
    private static int image(Report report) {
        return shadowOf(((ImageView) report.findViewById(R.id.imageView1)).getDrawable())
                .getCreatedFromResId();
    }

    private static GraphicalView chart(Report report) {
        ViewGroup chart = report.findViewById(R.id.linechart);
        return (GraphicalView) chart.getChildAt(chart.getChildCount() - 1);
    }

    private static long rows(String table, String code) {
        // Counts one code's rows in a table, reading through a new DatabaseHelper on the same
        // database file.
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), table, "code=?", new String[] { code });
    }

    /**
     * xy holds x,y pairs in order, so its length must be twice the item count. Each coordinate
     * must match exactly, with a delta of 0.
     */
    private static void assertSeries(XYSeries series, String title, double... xy) {
        assertEquals(title, series.getTitle());
        assertEquals(xy.length / 2, series.getItemCount());
        for (int i = 0; i < series.getItemCount(); i++) {
            assertEquals(xy[2 * i], series.getX(i), 0);
            assertEquals(xy[2 * i + 1], series.getY(i), 0);
        }
    }

    @Test
    public void reportShowsFetchedWeatherAndCachesIt() throws Exception {
        // At 8 local time the day icon fday is expected.
        hour(8);
        Report report = open(BEIJING);
        assertEquals("北京", text(report, R.id.cityName));
        assertEquals("1℃", text(report, R.id.temp));
        // Five lines in order: weather1, 湿度 followed by SD, WS then WD, the date, and the weekday.
        assertEquals("晴转多云\n湿度28%\n3级北风\n2026年12月16日\n星期三", text(report, R.id.weather));
        assertEquals(R.drawable.fday, image(report));
        ViewGroup ad = report.findViewById(R.id.juziAD);
        // The ad view must be the last child of the juziAD container.
        assertTrue(ad.getChildAt(ad.getChildCount() - 1) instanceof AdView);

        DBManager db = new DBManager(report);
        String forecast = new String(Files.readAllBytes(new File(data, "forecast/" + BEIJING + ".json").toPath()), "UTF-8");
        // The forecast is cached as the exact served body. The current conditions are only checked
        // to contain the SD field.
        assertEquals(forecast, db.getInfo(BEIJING));
        assertTrue(db.getReal(BEIJING).contains("\"SD\":\"28%\""));
    }

    @Test
    public void chartBeforeEighteenPlotsHighsAndLowsOnAllFiveDays() {
        GraphicalView view = chart(open(BEIJING));
        XYMultipleSeriesDataset set = view.getDataset();
        // Four series: the two lines, then the same points again as scatter series, drawn in
        // white.
        assertEquals(4, set.getSeriesCount());
        // lowLine holds the values after the tilde and topLine those before it. These match the
        // ranges 3℃~-6℃ to 0℃~-9℃ used in WeatherBeanToolsTest, at x 1 to 5.
        assertSeries(set.getSeriesAt(0), "lowLine", 1, -6, 2, -7, 3, -5, 4, -8, 5, -9);
        assertSeries(set.getSeriesAt(1), "topLine", 1, 3, 2, 2, 3, 4, 4, 1, 5, 0);
        assertSeries(set.getSeriesAt(2), "lowLinePoint", 1, -6, 2, -7, 3, -5, 4, -8, 5, -9);
        assertSeries(set.getSeriesAt(3), "topLinePoint", 1, 3, 2, 2, 3, 4, 4, 1, 5, 0);
        assertArrayEquals(new String[] { "Line", "Line", "Scatter", "Scatter" }, view.getTypes());
        XYMultipleSeriesRenderer renderer = view.getRenderer();
        assertEquals(BLUE, renderer.getSeriesRendererAt(0).getColor());
        assertEquals(ORANGE, renderer.getSeriesRendererAt(1).getColor());
        assertEquals(Color.WHITE, renderer.getSeriesRendererAt(2).getColor());
        // The y axis spans the lowest point minus 7 to the highest plus 7: -9 - 7 = -16 and 4 + 7
        // = 11.
        assertEquals(-16, renderer.getYAxisMin(), 0);
        assertEquals(11, renderer.getYAxisMax(), 0);
        // X labels are month and day, starting from the forecast date 12-16 and moving one day per
        // x.
        assertEquals("12-16", renderer.getXTextLabel(1.0));
        assertEquals("12-20", renderer.getXTextLabel(5.0));
    }

    @Test
    public void chartFromEighteenDropsFirstHighAndSwapsColours() {
        // From 18 local time the night layout applies: Shanghai shows cloudy, the first top value
        // is dropped so topLine starts at x 2, and topLine comes first.
        hour(20);
        Report report = open(SHANGHAI);
        assertEquals(R.drawable.cloudy, image(report));
        GraphicalView view = chart(report);
        XYMultipleSeriesDataset set = view.getDataset();
        assertSeries(set.getSeriesAt(0), "topLine", 2, 11, 3, 12, 4, 9, 5, 8);
        assertSeries(set.getSeriesAt(1), "lowLine", 1, 5, 2, 6, 3, 4, 4, 3, 5, 5);
        assertSeries(set.getSeriesAt(2), "topLinePoint", 2, 11, 3, 12, 4, 9, 5, 8);
        assertSeries(set.getSeriesAt(3), "lowLinePoint", 1, 5, 2, 6, 3, 4, 4, 3, 5, 5);
        XYMultipleSeriesRenderer renderer = view.getRenderer();
        // The colours follow the series rather than the position, so orange stays with topLine and
        // blue with lowLine even though their order swaps.
        assertEquals(ORANGE, renderer.getSeriesRendererAt(0).getColor());
        assertEquals(BLUE, renderer.getSeriesRendererAt(1).getColor());
        // The bounds are 3 - 7 = -4 and 12 + 7 = 19.
        assertEquals(-4, renderer.getYAxisMin(), 0);
        assertEquals(19, renderer.getYAxisMax(), 0);
        // These labels cross the year end, so the date steps must roll over both month and year.
        String[] labels = { "12-29", "12-30", "12-31", "01-01", "01-02" };
        for (int x = 1; x <= 5; x++) {
            assertEquals(labels[x - 1], renderer.getXTextLabel((double) x));
        }
    }

    @Test
    public void offlineReportShowsCacheOrToastsWhenNothingIsCached() throws Exception {
        // This first open, made while the service is up, fills the cache that the offline open
        // reads next.
        open(BEIJING);
        serviceDown();
        Report cached = open(BEIJING);
        assertEquals("北京", text(cached, R.id.cityName));
        assertEquals("1℃", text(cached, R.id.temp));

        // Shanghai is not fetched earlier in this test, so with the service down there is no data.
        // The city name keeps the layout's default string.
        Report empty = open(SHANGHAI);
        assertEquals("网络访问失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(text(empty, R.id.cityName), empty.getString(R.string.cityName));
    }

    @Test
    public void updateRefetchesKeepsOneRowPerCodeAndToastsOnFailure() throws Exception {
        Report report = open(BEIJING);
        File current = new File(data, "current/" + BEIJING + ".json");
        // Only the served current file changes, from 1 to -2, so showing -2℃ proves the update
        // refetched instead of rereading the cache.
        Files.write(current.toPath(), new String(Files.readAllBytes(current.toPath()), "UTF-8")
                .replace("\"temp\":\"1\"", "\"temp\":\"-2\"").getBytes("UTF-8"));
        report.findViewById(R.id.buttonUpdate).performClick();
        assertEquals("更新数据", ShadowToast.getTextOfLatestToast());
        assertEquals("-2℃", text(report, R.id.temp));
        // The old chart is replaced, not added beside the new one.
        assertEquals(1, ((ViewGroup) report.findViewById(R.id.linechart)).getChildCount());
        // Refetching replaces the cached rows, leaving exactly one row per code in both info and
        // real.
        assertEquals(1, rows("info", BEIJING));
        assertEquals(1, rows("real", BEIJING));

        serviceDown();
        report.findViewById(R.id.buttonUpdate).performClick();
        // A failed update shows a toast of its own, different from the one for an open with no
        // cache.
        assertEquals("网络请求失败! 请稍后重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeCityDeletesStoredCodeOrToasts() {
        Report report = open(BEIJING);
        // Report opened directly has no stored code, so change city finds nothing to delete, shows
        // the unknown-error toast and starts nothing.
        shadowOf(report).clickMenuItem(Report.MENU_CHANGE);
        assertEquals("发生未知异常!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(report).getNextStartedActivity());

        // Once a code is stored, change city must delete its use row and start CityChoice.
        new DBManager(report).insertCityUsed(BEIJING);
        report = open(BEIJING);
        shadowOf(report).clickMenuItem(Report.MENU_CHANGE);
        assertEquals(CityChoice.class.getName(),
                shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, rows("use", BEIJING));
    }

    /**
     * Reads Report's private dbManager field and DBManager's private db field by reflection, so
     * renaming either field breaks these tests.
     */
    private static boolean databaseOpen(Report report) throws Exception {
        Field manager = Report.class.getDeclaredField("dbManager");
        Field db = DBManager.class.getDeclaredField("db");
        manager.setAccessible(true);
        db.setAccessible(true);
        return ((SQLiteDatabase) db.get(manager.get(report))).isOpen();
    }

    @Test
    public void quitAndSecondBackPressCloseDatabaseAndFinish() throws Exception {
        Report menu = open(BEIJING);
        shadowOf(menu).clickMenuItem(Report.MENU_QUIT);
        assertTrue(menu.isFinishing());
        assertTrue(!databaseOpen(menu));

        Report back = open(BEIJING);
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true) and only shows a toast. The second press
        // finishes the activity and closes the database.
        assertTrue(back.onKeyDown(KeyEvent.KEYCODE_BACK, press));
        assertEquals("再按一下将退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!back.isFinishing());
        back.onKeyDown(KeyEvent.KEYCODE_BACK, press);
        assertTrue(back.isFinishing());
        assertTrue(!databaseOpen(back));
    }
}
