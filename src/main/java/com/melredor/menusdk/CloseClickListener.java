package com.melredor.menusdk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final HWFBActivity activity;

    CloseClickListener(HWFBActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the fan page; HWFBActivity.onDestroy brings the ball back.
     */
    @Override
    public final void onClick(View view) {
        // No setMenuViewVis call here, so the ball is not shown twice.
        activity.finish();
    }
}
