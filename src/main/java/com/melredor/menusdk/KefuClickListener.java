/*
 * Customer-service entry of MultipleMenuActivity. It marks the activity clicked, starts KFActivity
 * with the kf extra set to menu, and finishes the menu so only the service page remains.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.view.View;

final class KefuClickListener implements View.OnClickListener {
    final MultipleMenuActivity activity;

    KefuClickListener(MultipleMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Customer-service entry: opens KFActivity, which brings the ball back when it closes.
     */
    @Override
    public final void onClick(View view) {
        activity.clicked = true;
        Intent intent = new Intent(activity, KFActivity.class);
        intent.putExtra("kf", "menu");
        activity.startActivity(intent);
        activity.finish();
    }
}
