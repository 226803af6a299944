/*
 * Keeps a window in immersive full-screen mode by reapplying the hide flags whenever the system
 * reports the navigation bar as shown.
 */
package com.melredor.menusdk;

import android.view.View;
import android.view.Window;

/**
 * Hides the system bars again whenever they come back over the window.
 */
final class HideNavigationBarListener implements View.OnSystemUiVisibilityChangeListener {
    final Window window;

    HideNavigationBarListener(Window window) {
        this.window = window;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Acts only when the hide-navigation bit is cleared. The sticky immersive flag lets a
        // swipe reveal the bars briefly without clearing the flags.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
