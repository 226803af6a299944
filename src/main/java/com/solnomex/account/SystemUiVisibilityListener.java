package com.solnomex.account;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MLbaseActivity activity;

    SystemUiVisibilityListener(MLbaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // The values 4 and 1024 are passed through unchanged. Any other visibility value makes the
        // activity hide the system UI again.
        if (visibility != 4 && visibility != 1024) {
            this.activity.hideSystemUi();
        }
    }
}
