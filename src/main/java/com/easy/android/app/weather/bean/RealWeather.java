/*
 * A mutable holder of five text values for current conditions, each with a plain getter and
 * setter. Nothing is parsed or checked, so a value stays null until something sets it.
 */
package com.easy.android.app.weather.bean;

/**
 * One city's current conditions: temperature, wind direction and strength, humidity and the time
 * they were taken.
 */
public class RealWeather
{
    /**
     * Bare number text with no unit, as in "1" when WeatherBeanToolsTest reads it from a temp
     * field.
     */
    private String realtemp;
    private String wd;
    private String ws;
    private String sd;
    private String time;
    
    public String getRealtemp() { return realtemp; }
    public void setRealtemp(String realtemp) { this.realtemp = realtemp; }
    public String getWd() { return wd; }
    public void setWd(String wd) { this.wd = wd; }
    public String getWs() { return ws; }
    public void setWs(String ws) { this.ws = ws; }
    public String getSd() { return sd; }
    public void setSd(String sd) { this.sd = sd; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
