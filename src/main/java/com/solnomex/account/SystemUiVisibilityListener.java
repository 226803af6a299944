package com.solnomex.account;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MLbaseActivity activity;

    SystemUiVisibilityListener(MLbaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // SYSTEM_UI_FLAG_FULLSCREEN and SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN are passed through unchanged. Any
        // other visibility value makes the activity hide the system UI again.
        if (visibility != View.SYSTEM_UI_FLAG_FULLSCREEN && visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            this.activity.hideSystemUi();
        }
    }
}
