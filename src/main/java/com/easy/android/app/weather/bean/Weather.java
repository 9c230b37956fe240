/*
 * A mutable holder for one forecast, kept as raw text: the city, the issue date and weekday, the
 * forecast hour, and six numbered temperature and weather texts. The numbered values are separate
 * members rather than arrays, so code that walks the days must call each getter by its number.
 * WeatherBeanToolsTest builds its five-day arrays from temp1 to temp5 and weather1 to weather5
 * only. Nothing is parsed here, and unset fields stay null.
 */
package com.easy.android.app.weather.bean;

/**
 * One city's forecast: the date it was issued for, the forecast hour and the texts of the next
 * six days' temperatures and weather.
 */
public class Weather
{
    private String city;
    private String date;
    private String week;
    private String fctime;
    /**
     * Each holds one day's range text such as "3℃~-6℃": two values with units, split by a tilde.
     */
    private String temp1, temp2, temp3, temp4, temp5, temp6;
    /**
     * Each holds one day's text such as "晴转多云", where 转 separates the two parts that the split
     * helpers take apart.
     */
    private String weather1, weather2, weather3, weather4, weather5, weather6;
    
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getWeek() { return week; }
    public void setWeek(String week) { this.week = week; }
    public String getFctime() { return fctime; }
    public void setFctime(String fctime) { this.fctime = fctime; }
    public String getTemp1() { return temp1; }
    public void setTemp1(String temp1) { this.temp1 = temp1; }
    public String getTemp2() { return temp2; }
    public void setTemp2(String temp2) { this.temp2 = temp2; }
    public String getTemp3() { return temp3; }
    public void setTemp3(String temp3) { this.temp3 = temp3; }
    public String getTemp4() { return temp4; }
    public void setTemp4(String temp4) { this.temp4 = temp4; }
    public String getTemp5() { return temp5; }
    public void setTemp5(String temp5) { this.temp5 = temp5; }
    public String getTemp6() { return temp6; }
    public void setTemp6(String temp6) { this.temp6 = temp6; }
    public String getWeather1() { return weather1; }
    public void setWeather1(String weather1) { this.weather1 = weather1; }
    public String getWeather2() { return weather2; }
    public void setWeather2(String weather2) { this.weather2 = weather2; }
    public String getWeather3() { return weather3; }
    public void setWeather3(String weather3) { this.weather3 = weather3; }
    public String getWeather4() { return weather4; }
    public void setWeather4(String weather4) { this.weather4 = weather4; }
    public String getWeather5() { return weather5; }
    public void setWeather5(String weather5) { this.weather5 = weather5; }
    public String getWeather6() { return weather6; }
    public void setWeather6(String weather6) { this.weather6 = weather6; }
}
