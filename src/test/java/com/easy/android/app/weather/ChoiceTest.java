/*
 * Drives MyWeather and CityChoice under Robolectric against the real database and its seeded
 * provinces and cities. The start screen always finishes itself. With no stored city it starts
 * CityChoice; once DBManager holds a code it starts Report with that code as the CODE extra.
 * Picking a city and pressing the button must both pass the code on and store it. Pressing the
 * button with no city chosen must store nothing and start nothing.
 */
package com.easy.android.app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.easy.android.app.weather.dao.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the start routes by the stored city, and the choice screen stores one. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

    @Test
    public void startOpensChoiceWithoutCityAndReportWithOne() {
        MyWeather first = Robolectric.buildActivity(MyWeather.class).setup().get();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(CityChoice.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Stores the code directly, so the second launch finds a stored city without going through
        // the choice screen.
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        db.insertCityUsed("101280601");
        db.closeDB();
        MyWeather second = Robolectric.buildActivity(MyWeather.class).setup().get();
        next = shadowOf(second).getNextStartedActivity();
        assertEquals(Report.class.getName(), next.getComponent().getClassName());
        assertEquals("101280601", next.getStringExtra("CODE"));
    }

    @Test
    public void pickingProvinceReloadsCitiesAndButtonStoresCode() {
        CityChoice choice = Robolectric.buildActivity(CityChoice.class).setup().get();
        Spinner provinces = choice.findViewById(R.id.provinces);
        Spinner citys = choice.findViewById(R.id.citys);
        assertEquals(34, provinces.getCount());
        assertEquals("北京", provinces.getItemAtPosition(0).toString());

        // In the seeded data, position 27 is expected to be 广东. Idling the main looper lets the
        // selection listener refill the city spinner before the count is read.
        provinces.setSelection(27);
        ShadowLooper.idleMainLooper();
        assertEquals("广东", provinces.getSelectedItem().toString());
        assertEquals(2, citys.getCount());
        citys.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals("深圳", citys.getSelectedItem().toString());

        // The click must start Report with the chosen city's code and also persist that code
        // through DBManager.
        choice.findViewById(R.id.button).performClick();
        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(Report.class.getName(), next.getComponent().getClassName());
        assertEquals("101280601", next.getStringExtra("CODE"));
        assertTrue(choice.isFinishing());
        DBManager db = new DBManager(choice);
        assertEquals("101280601", db.getCode());
    }

    @Test
    public void buttonWithoutCityToastsAndStoresNothing() {
        // Only create() runs here, unlike the full setup() in the other tests, and then the button
        // is clicked with no city chosen.
        CityChoice choice = Robolectric.buildActivity(CityChoice.class).create().get();
        choice.findViewById(R.id.button).performClick();
        assertEquals("发生未知异常!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choice).getNextStartedActivity());
        assertEquals(0, new DBManager(choice).count());
        // When nothing is stored, getCode gives an empty string, not null.
        assertEquals("", new DBManager(choice).getCode());
    }
}
