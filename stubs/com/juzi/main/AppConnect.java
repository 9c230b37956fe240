// Stand-in for the ad service's connection: no registry serves it, and it shows no ads.
package com.juzi.main;

import android.content.Context;

public class AppConnect {
    private static AppConnect instance;

    public static AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    /** Ends the ad session; the stand-in has none. */
    @Override
    public void finalize() {
    }
}
