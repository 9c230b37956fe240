/*
 * Holds one APN row as plain public string fields that callers fill and read directly, with no
 * getters or checks. Every column stays text, even _id and current.
 */
package com.easy.android.app.weather.bean;

/**
 * One row of the device's APN table, as APNHelper reads it.
 */
public class APN
{
    public String _id;
    public String name;
    public String numeric;
    public String mcc;
    public String mnc;
    public String apn;
    public String user;
    public String server;
    public String password;
    public String proxy;
    public String port;
    public String mmsproxy;
    public String mmsport;
    public String mmsc;
    public String authtype;
    public String type;
    public String current;
}
