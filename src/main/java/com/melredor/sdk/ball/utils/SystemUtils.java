package com.melredor.sdk.ball.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class SystemUtils {
    /**
     * True when the host window is full screen, so the ball's window must be full screen too.
     */
    public static boolean isFullScreen(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        // Only the full-screen bit is tested; the other window flags do not matter.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Lets the ball's window reach into a display cutout (API 28+), as a full-screen game does.
     */
    public static void enableDisplayCutoutMode(WindowManager.LayoutParams layoutParams) {
        // Below API 28 there is no cutout mode, and the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * With centre gravity x and y are offsets from the middle of the screen: no offset centres the
     * ball.
     */
    public static void setCenter(WindowManager.LayoutParams layoutParams) {
        layoutParams.x = 0;
        layoutParams.y = 0;
    }
}
