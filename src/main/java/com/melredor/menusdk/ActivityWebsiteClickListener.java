/*
 * Handles the website entry of MultipleMenuActivity. It builds the link from a stored base address
 * plus the current channel and opens it in a viewer only when it starts with an http or https
 * prefix. Then it shows the floating ball again and closes the menu.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.MLSDK;

final class ActivityWebsiteClickListener implements View.OnClickListener {
    final MultipleMenuActivity activity;

    ActivityWebsiteClickListener(MultipleMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Website entry: Korean builds open the fb link, others the website link, in the browser.
     */
    @Override
    public final void onClick(View view) {
        activity.clicked = true;
        if (activity.isKorea) {
            Log.d(activity.tag, "fb");
            // The activity's field itself is reassigned with the channel appended, so the activity
            // keeps the full address afterwards.
            activity.fbUrl = activity.fbUrl + MLSDK.getInstance().getCurrChannel();
            if (activity.fbUrl.startsWith("http:") || activity.fbUrl.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.fbUrl));
                activity.startActivity(intent);
            }
        } else {
            activity.webUrl = activity.webUrl + MLSDK.getInstance().getCurrChannel();
            if (activity.webUrl.startsWith("http:") || activity.webUrl.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.webUrl));
                activity.startActivity(intent);
            }
        }

        MLMUSDK.getInstance().setMenuViewVis();
        activity.finish();
    }
}
