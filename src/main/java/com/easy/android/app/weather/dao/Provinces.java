/*
 * A mutable row holder whose toString returns only the name, which is the text the province
 * spinner displays, as ChoiceTest checks.
 */
package com.easy.android.app.weather.dao;

/**
 * A row of the provinces table; the province spinner shows its name.
 */
public class Provinces
{
    private int id;
    private String name;
    
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    
    @Override
    public String toString()
    {
        return name;
    }
}
