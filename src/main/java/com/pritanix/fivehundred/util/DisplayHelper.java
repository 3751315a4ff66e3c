package com.pritanix.fivehundred.util;

import android.app.Activity;

public class DisplayHelper
{
    /**
     * The width of the activity's screen in pixels.
     */
    public static int getScreenWidth(Activity activity)
    {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
