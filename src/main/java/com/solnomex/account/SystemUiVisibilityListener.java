package com.solnomex.account;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MLbaseActivity activity;

    SystemUiVisibilityListener(MLbaseActivity mLbaseActivity) {
        this.activity = mLbaseActivity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        // The values 4 and 1024 are passed through unchanged. Any other visibility value makes the
        // activity hide the system UI again.
        if (i != 4 && i != 1024) {
            this.activity.hideSystemUi();
        }
    }
}
