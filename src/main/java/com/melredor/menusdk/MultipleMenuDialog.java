/*
 * Builds the floating menu as a dialog. Builder.createCommon inflates the menu layout, styles it
 * from shared preferences, SDK parameters and the device language, picks the base address for web
 * links, and attaches a click listener to each entry whose DialogInterface listener was set.
 * setPositiveButton must run before createCommon, because createCommon only wires entries whose
 * listener is non-null. The static params field is shared by every Builder, refreshed on each
 * createCommon call and read by getServiceUrl.
 */
package com.melredor.menusdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.ml.utils.ResourceHelper;

import java.util.Locale;

/**
 * Dialog form of the floating menu; Builder fills it.
 */
public class MultipleMenuDialog extends Dialog {
    public MultipleMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the views and state that the entry click listeners in this package read directly, such
     * as dialog, context, the entry layouts and the four listeners.
     */
    public static class Builder {
        Context context;
        private String name;
        MultipleMenuDialog dialog;
        private View view;
        private ImageView redDot;
        LinearLayout websiteLayout;
        LinearLayout fanpageLayout;
        LinearLayout hideLayout;
        LinearLayout kefuLayout;

        /**
         * These are defaults only. createCommon overwrites all three from the SDK's main address
         * or the service address.
         */
        String webUrl = "https://www.menu-portal.example/Info/web_";
        String fbUrl = "https://www.menu-portal.example/Info/fb_";
        String cafeUrl = "https://www.menu-portal.example/Info/cafe_";

        String tag = "MultipleMenuDialog";

        boolean clicked = true;

        private String channel;

        SharedPreferences prefs;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String name, String size, String progress) {
            this.context = context;
            this.name = name;
        }

        DialogInterface.OnClickListener kefuListener;
        DialogInterface.OnClickListener websiteListener;
        DialogInterface.OnClickListener fanpageListener;
        DialogInterface.OnClickListener hideListener;

        /**
         * Because the field is static, the latest parameters loaded by any Builder are seen by all
         * Builders and by getServiceUrl.
         */
        public static MLSDKParams params;

        /**
         * Returns null when params is not loaded yet or lacks ML_Service_Url; otherwise it returns
         * the stored string as is. createCommon uses it only if it starts with http.
         */
        public static String getServiceUrl() {
            String serviceUrl = null;
            if (params != null && params.contains("ML_Service_Url")) {
                serviceUrl = params.getString("ML_Service_Url");
            }
            return serviceUrl;
        }

        private ImageView serviceIcon;
        private ImageView pageIcon;
        private ImageView fbIcon;
        private ImageView hideIcon;
        private LinearLayout zhuanpanLayout;
        private TextView serviceText;
        private TextView pageText;
        private TextView fbText;
        private TextView hideText;

        public boolean isKorea;
        String zhuanpanMode;

        /**
         * The address setup and entry wiring after the outer try run even when a step inside it
         * throws. They rely on dialog and the entry layouts having been set inside that try.
         */
        public MultipleMenuDialog createCommon() {
            //获取LayoutInflater对象
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //获取自定义的布局View
            try {
                dialog = new MultipleMenuDialog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
                view = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.activity_multiple_menu"), null);
                dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                websiteLayout = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ll_website"));
                fanpageLayout = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ll_fanpage"));
                hideLayout = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ll_hide"));
                redDot = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_kf_red_dian"));
                kefuLayout = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ll_kefu"));

                prefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
                // A count above zero makes the red dot view visible. A missing key reads as 0,
                // which leaves the dot as the layout set it.
                int msgRedCount = prefs.getInt("msgRedCount", 0);
                // Concatenation gives the channel's text form, so a null reference becomes the
                // text null instead of throwing.
                String channelStr = "" + MLSDK.getInstance().getCurrChannel();
                // Loaded before the Korea check so Cafe_CafeId or Lounge_ClientId can mark the build
                // as Korean.
                params = MLSDK.getInstance().getSDKParams();
                // Keeps the first five characters, so a channel text of 1234567 gives 12345. Five
                // or fewer characters leave channel as it was, which is null on a new Builder.
                if (channelStr.length() > 5) {
                    channel = channelStr.substring(0, 5);
                }

                String lang = Locale.getDefault().getLanguage();
                boolean isKorea = false;
                // The build counts as Korean when either parameter is present or the device
                // language is ko. Because && binds tighter than ||, each params null check guards
                // only its own getString.
                if (params != null && params.getString("Cafe_CafeId") != null
                        || params != null && params.getString("Lounge_ClientId") != null
                        || (lang != null && lang.equals("ko"))) {
                    isKorea = true;
                }
                this.isKorea = isKorea;
                // An exception here, such as a missing view, skips only the remaining theme and
                // payment changes; the red dot and fan-page checks below still run.
                try {
                    serviceIcon = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_img_service_1"));
                    pageIcon = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_img_page_1"));
                    fbIcon = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_img_fb_1"));
                    hideIcon = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_img_hide_1"));

                    zhuanpanLayout = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_bk_zhuangpan"));
                    serviceText = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_txt_service_1"));
                    pageText = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_txt_page_1"));
                    fbText = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_txt_fb_1"));
                    hideText = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.ml_txt_hide_1"));

                    // Both login modes get the same alternate look: the layout background, four
                    // icons and one shared text colour are swapped together.
                    if (prefs.getString("loginMode", "").equals("korea_slg") || prefs.getString("loginMode", "").equals("fanti")) {
                        zhuanpanLayout.setBackgroundResource(ResourceHelper.getIdentifier(context, "R.drawable.bg_pan_slg"));
                        serviceIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.iocn_kefu_slg"));
                        pageIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.hw_fb_icon_slg"));
                        fbIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.icon_zhuye_slg"));
                        hideIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.icon_hide_slg"));
                        serviceText.setTextColor(Color.rgb(142, 136, 86));
                        pageText.setTextColor(Color.rgb(142, 136, 86));
                        fbText.setTextColor(Color.rgb(142, 136, 86));
                        hideText.setTextColor(Color.rgb(142, 136, 86));

                        if (prefs.getString("showFBIcon", "").equals("false")) {
                            fbIcon.setVisibility(View.INVISIBLE);
                            fbText.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Unless the build is Korean or this string is old, the ml_img_fb_1 entry is
                    // relabelled from the cached payment value. One value gives the discount icon
                    // and text, and any other value, a missing one included, gives the notice icon
                    // and text.
                    zhuanpanMode = context.getString(ResourceHelper.getIdentifier(context, "R.string.ml_zhuanpan_mode"));
                    if (isKorea || "old".equals(zhuanpanMode)) {
                        Log.d(tag, "不处理悬浮第三方支付");
                    } else {
                        String payment = MLSDK.getInstance().getCache("payment");
                        if ("10086".equals(payment)) {
                            fbIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.ml_zp_yuanbao"));
                            fbText.setText(ResourceHelper.getIdentifier(context, "R.string.ml_zp_str_discount"));
                        } else {
                            fbIcon.setImageResource(ResourceHelper.getIdentifier(context, "R.drawable.ml_zp_notice"));
                            fbText.setText(ResourceHelper.getIdentifier(context, "R.string.ml_zp_str_notice"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msgRedCount > 0) {
                    redDot.setVisibility(View.VISIBLE);
                }

                // This is checked again outside the themed branch, so showFBIcon set to false
                // hides the whole fan-page entry for every login mode.
                if (prefs.getString("showFBIcon", "").equals("false")) {
                    fanpageLayout.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each entry address is the base address followed by /Info/web_, /Info/fb_ or
            // /Info/cafe_.
            String url = MLSDK.getInstance().getWWWMainUrl();
            webUrl = url + "/Info/web_";
            fbUrl = url + "/Info/fb_";
            cafeUrl = url + "/Info/cafe_";

            // A service address starting with http replaces the main address for all three entries
            // and for url, which the fan-page listener receives.
            if (getServiceUrl() != null && getServiceUrl().startsWith("http")) {
                url = getServiceUrl();
                webUrl = url + "/Info/web_";
                fbUrl = url + "/Info/fb_";
                cafeUrl = url + "/Info/cafe_";
            }

            // Entries whose listener was not set through setPositiveButton get no click listener
            // at all.
            if (this.kefuListener != null) {
                //设置按钮
                kefuLayout.setOnClickListener(new DialogKefuClickListener(this));
            }

            if (this.websiteListener != null) {
                websiteLayout.setOnClickListener(new DialogWebsiteClickListener(this));
            }

            if (this.fanpageListener != null) {
                fanpageLayout.setOnClickListener(new DialogFanpageClickListener(this, url));
            }

            if (this.hideListener != null) {
                hideLayout.setOnClickListener(new BuilderCloseClickListener(this));
            }

            // Back cancels the dialog, which MLMUSDK handles by showing the ball again. Touches
            // outside the dialog never close it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * The arguments map, in order, to the customer-service, website, fan-page and hide
         * entries. Call this before createCommon, which reads them once; it returns this for
         * chaining.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener kefuListener, DialogInterface.OnClickListener websiteListener, DialogInterface.OnClickListener fanpageListener, DialogInterface.OnClickListener closeListener) {
            this.kefuListener = kefuListener;
            this.websiteListener = websiteListener;
            this.fanpageListener = fanpageListener;
            this.hideListener = closeListener;
            return this;
        }
    }
}
