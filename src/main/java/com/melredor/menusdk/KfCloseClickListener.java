package com.melredor.menusdk;

import android.view.View;

final class KfCloseClickListener implements View.OnClickListener {
    final KFActivity activity;

    KfCloseClickListener(KFActivity activity) {
        this.activity = activity;
    }

    /**
     * Same as Back: the ball comes back unless the page was opened by the "hwkf" event.
     */
    @Override
    public final void onClick(View view) {
        // A null source counts as not "hwkf", so the ball is shown; the null test comes first so
        // equals is never called on null.
        if (activity.kfSource == null || !activity.kfSource.equals("hwkf")) {
            MLMUSDK.getInstance().setMenuViewVis();
        }
        activity.finish();
    }
}
