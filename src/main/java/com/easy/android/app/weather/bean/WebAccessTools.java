/*
 * Opens a connection to the URL, reads the whole response as UTF-8 line by line, and returns it as
 * one string, with no retry. Any failure, whether connecting, a bad URL or a read error, is
 * printed and turned into null, so callers must check for null.
 */
package com.easy.android.app.weather.bean;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as UTF-8 text in one direct attempt.
 */
public class WebAccessTools
{
    private Context context;
    
    public WebAccessTools(Context context)
    {
        this.context = context;
    }
    
    /**
     * @return the body, or null when the fetch fails
     */
    public String getWebContent(String url)
    {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null)
            {
                // Every line gets a newline, the last one included, so a one-line body comes back
                // with a trailing "\n".
                body.append(line).append("\n");
            }
            in.close();
            conn.disconnect();
            return body.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
