/*
 * Plain JUnit tests, without Robolectric, of the static WeatherBeanTools helpers: JSON to Weather
 * and RealWeather, the three split helpers, and the five-day arrays. Malformed or blank JSON must
 * give an empty bean instead of null or an exception, which the null getter checks confirm.
 */
package com.easy.android.app.weather.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 9: the JSON and text helpers that the report rests on. */
public class WeatherBeanToolsTest {

    /**
     * The timeout makes the test fail instead of hanging if parsing the truncated or blank input
     * below never returns.
     */
    @Test(timeout = 10000)
    public void jsonBecomesBeansAndMalformedJsonAnEmptyBean() {
        // The JSON keys differ from the bean's names: date_y fills date and fchh fills fctime.
        Weather weather = WeatherBeanTools.getWeahterBean("{\"city\":\"北京\",\"date_y\":\"2026年12月16日\","
                + "\"fchh\":\"08\",\"temp1\":\"3℃~-6℃\",\"weather1\":\"晴转多云\",\"weather6\":\"阴\"}");
        assertEquals("北京", weather.getCity());
        assertEquals("2026年12月16日", weather.getDate());
        assertEquals("08", weather.getFctime());
        assertEquals("3℃~-6℃", weather.getTemp1());
        assertEquals("阴", weather.getWeather6());
        RealWeather real = WeatherBeanTools.getRealWeather("{\"temp\":\"1\",\"WD\":\"北风\",\"WS\":\"3级\",\"SD\":\"28%\"}");
        assertEquals("1", real.getRealtemp());
        assertEquals("北风", real.getWd());
        assertEquals("3级", real.getWs());
        assertEquals("28%", real.getSd());

        // Truncated JSON, text that is not JSON, and blank lines all give a bean with every field
        // null.
        assertNull(WeatherBeanTools.getWeahterBean("{\"city\":\"北京\",").getCity());
        assertNull(WeatherBeanTools.getRealWeather("not json").getRealtemp());
        assertNull(WeatherBeanTools.getWeahterBean("\n\n").getCity());
        assertNull(WeatherBeanTools.getRealWeather("\n").getRealtemp());
    }

    @Test
    public void splitsWithAndWithoutSeparator() {
        // split1 keeps the part before the separator, with the unit gone; split2 keeps the part
        // after it, also without the unit, so 5℃~12℃ gives 12; split3 keeps the part after 转.
        assertEquals("5", WeatherBeanTools.split1("℃", "5℃~12℃"));
        assertEquals("12", WeatherBeanTools.split2("~", "5℃~12℃"));
        assertEquals("多云", WeatherBeanTools.split3("转", "晴转多云"));
        // When the separator is missing, each helper returns the input unchanged, so 5℃ stays 5℃
        // even though the unit is not stripped.
        assertEquals("晴", WeatherBeanTools.split1("转", "晴"));
        assertEquals("5℃", WeatherBeanTools.split2("~", "5℃"));
        assertEquals("晴", WeatherBeanTools.split3("转", "晴"));
    }

    @Test
    public void arraysTakeTheFiveDaysParts() {
        Weather weather = new Weather();
        weather.setTemp1("3℃~-6℃");
        weather.setTemp2("2℃~-7℃");
        weather.setTemp3("4℃~-5℃");
        weather.setTemp4("1℃~-8℃");
        weather.setTemp5("0℃~-9℃");
        weather.setWeather1("晴转多云");
        weather.setWeather2("多云");
        weather.setWeather3("阴转小雪");
        weather.setWeather4("晴");
        weather.setWeather5("小雨转晴");
        // "low" takes the part before ~ and "high" the part after, so 3℃~-6℃ gives 3 and -6. Any
        // other kind gives five nulls.
        assertArrayEquals(new String[] { "3", "2", "4", "1", "0" }, WeatherBeanTools.getTempArray(weather, "low"));
        assertArrayEquals(new String[] { "-6", "-7", "-5", "-8", "-9" }, WeatherBeanTools.getTempArray(weather, "high"));
        assertArrayEquals(new String[5], WeatherBeanTools.getTempArray(weather, "other"));
        // "low" takes the part before 转 and "high" the part after. A text without 转, such as 晴,
        // fills both.
        assertArrayEquals(new String[] { "晴", "多云", "阴", "晴", "小雨" }, WeatherBeanTools.getWeatherArray(weather, "low"));
        assertArrayEquals(new String[] { "多云", "多云", "小雪", "晴", "晴" }, WeatherBeanTools.getWeatherArray(weather, "high"));
    }
}
