// Stand-in for the ad service's banner: an empty view.
package com.juzi.main;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
