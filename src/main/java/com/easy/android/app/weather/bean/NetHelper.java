/*
 * Fetches the text body of a URL and falls back to switching the device's preferred APN when the
 * direct attempt fails. open first checks that Wi-Fi or mobile data is connected or connecting,
 * then tries a plain HTTP GET. If either step fails, it calls trySwithToValidApn, which retries on
 * the current APN and then on each APN with current=1 that APNHelper finds. Every fetch goes
 * through tryGetURL, which stores the body in the shared result field that open then returns.
 */
package com.easy.android.app.weather.bean;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NetHelper
{
    
    /**
     * Holds the body of the most recent fetch. tryGetURL clears it at the start of every attempt,
     * so it never carries text over from an earlier call.
     */
    private String result = null;
    
    private Context m_context = null;
    
    /**
     * Set by open to the URL of the latest request.
     */
    public String URL_ForTry ;
    
    public NetHelper(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        
        m_context = context;
        
    }
    
    /**
     * Wi-Fi is checked first, but either network type on its own makes the result true. Nothing
     * here tests whether the network actually reaches the internet.
     */
    private boolean checkNetworkState(Context context)
    {
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without a mobile radio or Wi-Fi gets no info for it. A network that is still
        // CONNECTING already counts as usable.
        NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        State mobileState = mobileInfo == null ? null : mobileInfo.getState();
        State wifiState = wifiInfo == null ? null : wifiInfo.getState();
        if (wifiState == State.CONNECTED || wifiState == State.CONNECTING)
        {
            flag = true;
        }
        else if (mobileState == State.CONNECTED
                || mobileState == State.CONNECTING)
        {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Opens the URL with default request settings and reads the body line by line, appending "\n"
     * after each line, so the body "a\nb" is stored as "a\nb\n". Success needs at least one line.
     * An empty body or any exception, including the IOException getInputStream raises for an HTTP
     * error status, returns false.
     */
    private boolean tryGetURL(Context context, String token)
    {
        boolean success = false;
        
        try
        {
            result = null;
            URL url = new URL(token);
            HttpURLConnection urlConn = (HttpURLConnection) url
                    .openConnection();
            InputStreamReader in = new InputStreamReader(
                    urlConn.getInputStream());
            BufferedReader buffer = new BufferedReader(in);
            String inputLine = null;
            
            while (((inputLine = buffer.readLine()) != null))
            {
                if (result != null)
                {
                    
                    result = result + inputLine + "\n";
                }
                else
                {
                    
                    result = inputLine + "\n";
                }
                
            }
            
            in.close();
            urlConn.disconnect();
            if (result != null)
            {
                success = true;
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return success;
        
    }
    
    /**
     * Returns true as soon as a fetch succeeds. The current APN gets the first retry as it is.
     * After that, each APN from getValidApnList other than the current one is made preferred in
     * turn, followed by a one-second pause, up to five more pauses while the active network is not
     * yet connected, and then a fetch. A switch that works is kept, and one that fails is not
     * undone, so the device may be left on the last APN tried.
     */
    private boolean trySwithToValidApn(Context context, String strUrl)
    {
        try
        {
            APNHelper IAPN = new APNHelper(context);
            APN currentAPN = IAPN.getCurrentAPN();
            if (currentAPN != null && tryGetURL(context, strUrl) == true)
            {
                return true;
            }
            else
            {
                List<APN> apnList = IAPN.getValidApnList();
                for (APN temp : apnList)
                {
                    if (temp != null
                            && (currentAPN == null || (!temp._id
                                    .equals(currentAPN._id))))
                    {
                        IAPN.setCurrentAPN(temp._id);
                        try
                        {
                            Thread.sleep(1000);
                        } catch (Exception e)
                        {
                        }
                        
                        ConnectivityManager connectivity = (ConnectivityManager) m_context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = connectivity
                                .getActiveNetworkInfo();
                        // wait a few seconds for the switched network to connect
                        if (null != info)
                            for (int i = 0; i < 5
                                    && info.getState() != NetworkInfo.State.CONNECTED; i++)
                            {
                                try
                                {
                                    Thread.sleep(1000);
                                } catch (Exception e)
                                {
                                }
                            }
                        
                        if (tryGetURL(context, strUrl) == true)
                        {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
    
    public String open(String url)
    {
        URL_ForTry = url;
        // A device that reports no connected or connecting network skips the direct attempt and
        // goes straight to the APN switching path.
        if (checkNetworkState(m_context) == true
                && tryGetURL(m_context, url) == true && result != null)
            return result;
        else if (trySwithToValidApn(m_context, url) == true && result != null)
            return result;
        return null;
    }
    
    /**
     * 打开手机无线网设置界面
     */
    public static void OpenActivityWIRELESS_SETTINGS(Context context)
    {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
    
    /**
     * Opens the system Wi-Fi settings screen, started from the caller's context.
     */
    public static void OpenActivityWIFI_SETTINGS(Context context)
    {
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
    
}
