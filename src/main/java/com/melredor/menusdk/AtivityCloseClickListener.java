package com.melredor.menusdk;

import android.view.View;

final class AtivityCloseClickListener implements View.OnClickListener {
    final MultipleMenuActivity activity;

    AtivityCloseClickListener(MultipleMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Hide entry: closes the menu without bringing the ball back.
     */
    @Override
    public final void onClick(View view) {
        // No setMenuViewVis call is made, so the ball stays hidden after the menu closes.
        activity.clicked = true;
        activity.finish();
    }
}
