/*
 * Reads and changes the device's APN settings through the telephony content provider. query turns
 * each row of the APN table into an APN object, and getApnList and getValidApnList are fixed
 * selections over it. getCurrentAPN combines two lookups: it loads the full list, reads the
 * preferred APN's id from a separate URI, and picks the list entry with that id. setCurrentAPN
 * writes an id to that same preferred-APN URI, so a later getCurrentAPNId reads it back.
 */
package com.easy.android.app.weather.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class APNHelper
{
    private ContentResolver m_ContentResolver;
    private Context m_context;
    
    /**
     * Rows under this URI describe the preferred APN, and an update with an apn_id value selects a
     * new one.
     */
    public static final Uri CURRENT_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");
    public static final Uri APN_URI = Uri
            .parse("content://telephony/carriers");
    
    /**
     * The context is kept to obtain its ContentResolver, and every query and update in this class
     * goes through that resolver.
     */
    public APNHelper(Context currentContext)
    {
        if (currentContext == null)
        {
            throw new NullPointerException("m_context");
        }
        
        m_context = currentContext;
        
        m_ContentResolver = m_context.getContentResolver();
    }
    
    /**
     * Returns the _id of the first row under the preferred-APN URI as a string. It returns null
     * when the provider gives no cursor or no rows, or when the query throws. The cursor is closed
     * on every path.
     */
    public String getCurrentAPNId()
    {
        Cursor apnCursor = null;
        try
        {
            apnCursor = m_ContentResolver.query(CURRENT_APN_URI, null, null,
                    null, null);
            if (apnCursor != null && apnCursor.moveToFirst())
            {
                return apnCursor.getString(apnCursor.getColumnIndex("_id"));
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        } finally
        {
            if (apnCursor != null)
            {
                apnCursor.close();
            }
        }
        return null;
    }
    
    /**
     * The selection goes to the provider as given, with no arguments, so null reads every row.
     * Each row becomes one APN with its columns copied as strings. Callers must tell two outcomes
     * apart: a missing cursor or zero rows yields an empty list, while an exception yields null.
     */
    public List<APN> query(String selection)
    {
        
        List<APN> iApn = new ArrayList<APN>();
        Cursor apnCursor = null;
        try
        {
            apnCursor = m_ContentResolver.query(APN_URI, null, selection, null,
                    null);
            
            while (apnCursor != null && apnCursor.moveToNext())
            {
                APN apn = new APN();
                apn.name = apnCursor.getString(apnCursor.getColumnIndex("name"));
                apn.numeric = apnCursor.getString(apnCursor
                        .getColumnIndex("numeric"));
                apn._id = apnCursor.getString(apnCursor.getColumnIndex("_id"));
                apn.mcc = apnCursor.getString(apnCursor.getColumnIndex("mcc"));
                apn.mnc = apnCursor.getString(apnCursor.getColumnIndex("mnc"));
                apn.apn = apnCursor.getString(apnCursor.getColumnIndex("apn"));
                apn.user = apnCursor.getString(apnCursor.getColumnIndex("user"));
                apn.server = apnCursor.getString(apnCursor
                        .getColumnIndex("server"));
                apn.password = apnCursor.getString(apnCursor
                        .getColumnIndex("password"));
                apn.proxy = apnCursor
                        .getString(apnCursor.getColumnIndex("proxy"));
                apn.port = apnCursor.getString(apnCursor.getColumnIndex("port"));
                apn.mmsproxy = apnCursor.getString(apnCursor
                        .getColumnIndex("mmsproxy"));
                apn.mmsport = apnCursor.getString(apnCursor
                        .getColumnIndex("mmsport"));
                apn.mmsc = apnCursor.getString(apnCursor.getColumnIndex("mmsc"));
                apn.authtype = apnCursor.getString(apnCursor
                        .getColumnIndex("authtype"));
                apn.type = apnCursor.getString(apnCursor.getColumnIndex("type"));
                apn.current = apnCursor.getString(apnCursor
                        .getColumnIndex("current"));
                iApn.add(apn);
            }
            
        } catch (Exception e)
        {
            e.printStackTrace();
            
            return null;
        } finally
        {
            if (apnCursor != null)
            {
                apnCursor.close();
            }
        }
        
        return iApn;
    }
    
    public List<APN> getApnList()
    {
        return query(null);
    }
    
    /**
     * Selects the rows whose current column equals 1, the filter NetHelper uses when it looks for
     * APNs to switch to.
     */
    public List<APN> getValidApnList()
    {
        return query("current=1");
    }
    
    public APN getCurrentAPN()
    {
        List<APN> apnList = getApnList();
        APN currentAPN = null;
        String id = getCurrentAPNId();
        
        // Matching happens against the full list rather than in the query. A null id matches no
        // row, and a failed query gives no list, so the result is null.
        for (APN iapn : apnList == null ? new ArrayList<APN>() : apnList)
        {
            if (iapn._id.equals(id))
            {
                currentAPN = iapn;
                break;
            }
        }
        return currentAPN;
    }
    
    /**
     * Returns true whenever update does not throw, whether or not any row changed. The id is not
     * checked against the APN table.
     */
    public boolean setCurrentAPN(String apnid)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("apn_id", apnid);
            m_ContentResolver.update(CURRENT_APN_URI, values, null, null);
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
