package com.lanravio.amrdiab.other;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Helper {

    /**
     * The screen's size in pixels, read from the system's display metrics, so it needs no Context.
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
