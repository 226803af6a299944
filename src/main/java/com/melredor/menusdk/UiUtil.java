/*
 * Static screen-size and unit helpers that read values from the given Context's display metrics
 * and resources.
 */
package com.melredor.menusdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UiUtil {
    /**
     * Uses getRealMetrics, so the height includes system decorations such as the navigation bar.
     */
    public static int getMaxHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * Like getMaxHeight, this is the full real display width in pixels.
     */
    public static int getMaxWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        return dm.widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 10dp at
        // density 2.75 is 27.5 + 0.5, giving 28px.
        return (int) (dpValue * scale + 0.5);
    }
    public static int px2Dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;

        // The same rounding in reverse: 28px at density 2.75 is about 10.18 + 0.5, giving 10dp.
        return (int) (pxValue / scale + 0.5);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's status_bar_height dimen by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
