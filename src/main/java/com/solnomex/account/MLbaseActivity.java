package com.solnomex.account;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the full-screen SDK activities: no title bar, immersive mode, and the system UI is hidden
 * again whenever it comes back (see SystemUiVisibilityListener).
 */
public class MLbaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content is set. Subclasses call setContentView only after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideSystemUi();
        // The listener restores immersive mode each time the bars come back.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        // layoutInDisplayCutoutMode exists from API 28. Short-edges mode lets the layout extend
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // super.onCreate comes last, after the window flags are already in place.
        super.onCreate(savedInstanceState);
    }

    // Same flags as LoginActivity.hideBottomUIMenu (5894): hide the status and navigation bars, sticky immersive
    public void hideSystemUi() {
        // 256 + 512 + 1024 + 2 + 4 + 4096 = 5894.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
