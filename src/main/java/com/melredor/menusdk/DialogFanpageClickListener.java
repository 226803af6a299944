/*
 * Handles a tap on the dialog's fan-page entry. It first notifies the builder's fanpageListener
 * with BUTTON_POSITIVE and marks the builder clicked, then picks a destination. Korean builds open
 * the cafe URL. Otherwise the "old" zhuanpanMode opens the fb URL, and any other mode either runs
 * MLCheck's payment flow or opens NetMessageActivity on the channel's notice page. The URL fields
 * live on the builder and are extended in place with the current channel, and setMenuViewVis runs
 * at the end.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ml.utils.ResourceHelper;
import com.melredor.NetMessageActivity;
import com.melredor.sdk.MLCheck;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ThirdGetParamsTool;

final class DialogFanpageClickListener implements View.OnClickListener {
    final MultipleMenuDialog.Builder builder;
    final String url;

    DialogFanpageClickListener(MultipleMenuDialog.Builder builder, String url) {
        this.builder = builder;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        //设置点击状态
        builder.fanpageLayout.setClickable(true);
        // The builder's listener is told first, so it runs before any activity is started.
        builder.fanpageListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        builder.clicked = true;

        if (builder.isKorea) {
            builder.cafeUrl = builder.cafeUrl + MLSDK.getInstance().getCurrChannel();
            if (builder.cafeUrl.startsWith("http:") || builder.cafeUrl.startsWith("https")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.cafeUrl));
                builder.context.startActivity(intent);
            }
        } else {
            if ("old".equals(builder.zhuanpanMode)) {
                Log.d(builder.tag, "fb");
                builder.fbUrl = builder.fbUrl + MLSDK.getInstance().getCurrChannel();
                if (builder.fbUrl.startsWith("http:") || builder.fbUrl.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.fbUrl));
                    builder.context.startActivity(intent);
                }
            } else {
                // A cached payment value of "10086" turns this entry into the payment flow,
                // matching the discount label MultipleMenuActivity shows for the same value; a
                // missing or different value falls through to the notice page.
                String payment = MLSDK.getInstance().getCache("payment");
                if ("10086".equals(payment)) {
                    MLCheck.getInstance().dealPay();
                }else{
                    String noticeUrl = url + "/Info/notice_" + ThirdGetParamsTool.getCurrChannel();
                    Intent intent = new Intent(builder.context, NetMessageActivity.class);
                    intent.putExtra("url", noticeUrl);
                    // The title string is looked up by name at runtime through ResourceHelper.
                    intent.putExtra("title", builder.context.getString(ResourceHelper.getIdentifier(builder.context,"R.string.ml_zp_str_notice")));
                    builder.context.startActivity(intent);
                }
            }
        }
        MLMUSDK.getInstance().setMenuViewVis();
    }
}
