/*
 * Handles a tap on the dialog's website entry. It notifies the builder's websiteListener with
 * BUTTON_POSITIVE, marks the builder clicked, then opens a channel-suffixed URL in an external
 * viewer. Korean builds use the fb URL and every other build the web URL; the "old" and other
 * zhuanpanMode branches differ only in the debug log. setMenuViewVis is called last.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.melredor.sdk.MLSDK;

final class DialogWebsiteClickListener implements View.OnClickListener {
    final MultipleMenuDialog.Builder builder;

    DialogWebsiteClickListener(MultipleMenuDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        //设置点击状态
        builder.websiteLayout.setClickable(true);
        builder.websiteListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        builder.clicked = true;
        // For Korean builds the website slot leads to the fb page, while the fan-page slot leads
        // to the cafe page.
        if (builder.isKorea) {
            Log.d(builder.tag, "fb");
            builder.fbUrl = builder.fbUrl + MLSDK.getInstance().getCurrChannel();
            if (builder.fbUrl.startsWith("http:") || builder.fbUrl.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.fbUrl));
                builder.context.startActivity(intent);
            }
        } else {
            if("old".equals(builder.zhuanpanMode)){
                Log.d(builder.tag, "fb");
                builder.webUrl = builder.webUrl + MLSDK.getInstance().getCurrChannel();
                // Only values prefixed http: or https are handed to ACTION_VIEW; otherwise nothing
                // opens, but the click state and the menu call still happen.
                if (builder.webUrl.startsWith("http:") || builder.webUrl.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.webUrl));
                    builder.context.startActivity(intent);
                }
            }else{
                builder.webUrl = builder.webUrl + MLSDK.getInstance().getCurrChannel();
                if (builder.webUrl.startsWith("http:") || builder.webUrl.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.webUrl));
                    builder.context.startActivity(intent);
                }
            }
        }

        MLMUSDK.getInstance().setMenuViewVis();
    }
}
