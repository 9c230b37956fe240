/*
 * A mutable row holder whose toString returns only the name. An adapter that shows objects through
 * toString therefore lists the name, while the id and code stay with the selected item.
 */
package com.easy.android.app.weather.dao;

/**
 * A row of the citys table; the city spinner shows its name, and its code names the city to the
 * weather service.
 */
public class Citys
{
    private int id;
    private String name;
    private String code;
    
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    
    @Override
    public String toString()
    {
        return name;
    }
}
