/*
 * Turns weather JSON text into Weather and RealWeather beans and slices the beans' combined
 * strings into per-day pieces. Both parsers read one flat JSON object into a map from field name
 * to text, then copy chosen keys into setters, so a missing key leaves a null field. getTempArray
 * and getWeatherArray take the first five days of a parsed Weather and apply split1, split2 or
 * split3 to each day according to the type argument.
 */
package com.easy.android.app.weather.bean;

import java.util.HashMap;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

public class WeatherBeanTools
{
    /**
     * Any exception before the setters skips every one of them, so the caller still receives a new
     * Weather rather than null. Values are kept as token text, so a numeric JSON value arrives as
     * its digits.
     */
    public static Weather getWeahterBean(String weatherStr)
    {
        Weather weather = new Weather();
        try
        {
            JsonFactory factory = new MappingJsonFactory();
            JsonParser parser = factory.createJsonParser(weatherStr);
            // This consumes the opening brace. Each loop pass then reads a field name and steps
            // onto its value, where getCurrentName still returns that name. A nested object or
            // array would break this pairing. Input with no object, such as blank lines, runs
            // out of tokens and leaves the map empty.
            parser.nextToken();
            HashMap<String, String> map = new HashMap<String, String>();
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken())
            {
                parser.nextToken();
                map.put(parser.getCurrentName(), parser.getText());
            }
            // The JSON keys differ from the setter names: for example, date_y feeds setDate and
            // fchh feeds setFctime.
            weather.setCity(map.get("city"));
            weather.setDate(map.get("date_y"));
            weather.setWeek(map.get("week"));
            weather.setFctime(map.get("fchh"));
            weather.setTemp1(map.get("temp1"));
            weather.setTemp2(map.get("temp2"));
            weather.setTemp3(map.get("temp3"));
            weather.setTemp4(map.get("temp4"));
            weather.setTemp5(map.get("temp5"));
            weather.setTemp6(map.get("temp6"));
            weather.setWeather1(map.get("weather1"));
            weather.setWeather2(map.get("weather2"));
            weather.setWeather3(map.get("weather3"));
            weather.setWeather4(map.get("weather4"));
            weather.setWeather5(map.get("weather5"));
            weather.setWeather6(map.get("weather6"));
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return weather;
    }
    
    public static RealWeather getRealWeather(String realStr)
    {
        RealWeather realWeather = new RealWeather();
        try
        {
            JsonFactory factory = new MappingJsonFactory();
            JsonParser parser = factory.createJsonParser(realStr);
            // Reads names and values in the same way as getWeahterBean. Keys are case sensitive,
            // so WD, WS and SD must arrive in upper case.
            parser.nextToken();
            HashMap<String, String> map = new HashMap<String, String>();
            while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken())
            {
                parser.nextToken();
                map.put(parser.getCurrentName(), parser.getText());
            }
            realWeather.setRealtemp(map.get("temp"));
            realWeather.setWd(map.get("WD"));
            realWeather.setWs(map.get("WS"));
            realWeather.setSd(map.get("SD"));
            realWeather.setTime(map.get("time"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return realWeather;
    }
    
    /**
     * Returns the text before the first occurrence of split, or the whole string when split is
     * absent. With split "℃", "25℃~18℃" gives "25".
     */
    public static String split1(String split, String strTmp)
    {
        String tmp = strTmp;
        int index = tmp.indexOf(split);
        if (index != -1)
            tmp = tmp.substring(0, index);
        return tmp;
    }
    
    /**
     * Takes the text after the split character up to the first "℃" that follows it. For "25℃~18℃"
     * and split "~", index is 3, the tail "~18℃" has "℃" at 3, and substring(4, 6) gives "18".
     * Only one character after index is skipped, so split must be one character long. Without
     * split, the input is returned unchanged.
     */
    public static String split2(String split, String strTmp)
    {
        String tmp = strTmp;
        int index = tmp.indexOf(split);
        if (index != -1)
        {
            int iSub = tmp.substring(index).indexOf("℃");
            tmp = tmp.substring(index + 1, index + iSub);
        }
        return tmp;
    }
    
    /**
     * Returns everything after a one-character separator, or the input unchanged when the
     * separator is absent. "sunny转cloudy" with split "转" gives "cloudy".
     */
    public static String split3(String split, String strTmp)
    {
        String tmp = strTmp;
        int index = tmp.indexOf(split);
        if (index != -1)
        {
            tmp = tmp.substring(index + 1);
        }
        
        return tmp;
    }
    
    /**
     * Only temp1 to temp5 are read, and temp6 plays no part. Any type other than "low" or "high"
     * returns five nulls.
     */
    public static String[] getTempArray(Weather weather, String type)
    {
        String[] tmpArr = new String[5];
        if (type.equals("low"))
        {
            String split = "℃";
            tmpArr[0] = (split1(split, weather.getTemp1()));
            tmpArr[1] = (split1(split, weather.getTemp2()));
            tmpArr[2] = (split1(split, weather.getTemp3()));
            tmpArr[3] = (split1(split, weather.getTemp4()));
            tmpArr[4] = (split1(split, weather.getTemp5()));
        }
        
        if (type.equals("high"))
        {
            String split = "~";
            tmpArr[0] = (split2(split, weather.getTemp1()));
            tmpArr[1] = (split2(split, weather.getTemp2()));
            tmpArr[2] = (split2(split, weather.getTemp3()));
            tmpArr[3] = (split2(split, weather.getTemp4()));
            tmpArr[4] = (split2(split, weather.getTemp5()));
        }
        return tmpArr;
    }
    
    /**
     * Each weather string is split at "转". "low" keeps the part before it and "high" keeps the
     * part after it, so "sunny转cloudy" gives "sunny" and "cloudy". A string without "转" fills
     * either type with the whole text.
     */
    public static String[] getWeatherArray(Weather weather, String type)
    {
        String[] tmpArr = new String[5];
        String split = "转";
        if (type.equals("low"))
        {
            tmpArr[0] = (split1(split, weather.getWeather1()));
            tmpArr[1] = (split1(split, weather.getWeather2()));
            tmpArr[2] = (split1(split, weather.getWeather3()));
            tmpArr[3] = (split1(split, weather.getWeather4()));
            tmpArr[4] = (split1(split, weather.getWeather5()));
        }
        
        if (type.equals("high"))
        {
            tmpArr[0] = (split3(split, weather.getWeather1()));
            tmpArr[1] = (split3(split, weather.getWeather2()));
            tmpArr[2] = (split3(split, weather.getWeather3()));
            tmpArr[3] = (split3(split, weather.getWeather4()));
            tmpArr[4] = (split3(split, weather.getWeather5()));
        }
        return tmpArr;
    }
    
}
