/*
 * Handles a tap on the fan-page entry of MultipleMenuActivity. It appends the current channel to
 * the activity's fb URL or its web URL and opens the result in an external viewer when it starts
 * like a web address. It then calls MLMUSDK's setMenuViewVis and finishes the activity. It reads
 * and writes the activity's package-private fields directly.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.MLSDK;

final class ActivityFanpageClickListener implements View.OnClickListener {
    final MultipleMenuActivity activity;

    ActivityFanpageClickListener(MultipleMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.clicked = true;
        // The fb URL is used only when the SDK params contain Lounge_Id; otherwise the web URL is
        // used, including when no params were loaded.
        if (activity.sdkParams != null &&  activity.sdkParams.contains("Lounge_Id")) {
            Log.d(activity.tag, "fb");
            // Writes the channel-suffixed URL back into the activity field, e.g. .../Info/fb_ plus
            // channel 1001 gives .../Info/fb_1001.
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

        // Runs whichever branch was taken and even when no intent was started, just before the
        // activity closes.
        MLMUSDK.getInstance().setMenuViewVis();
        activity.finish();
    }
}
