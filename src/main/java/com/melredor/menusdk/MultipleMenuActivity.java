/*
 * Shows the floating menu's options: website, fan page, customer service and hide. onCreate
 * inflates the layout by resource name and restyles icons and labels from SharedPreferences and
 * SDK params. It then decides whether the build counts as Korean, builds the web, fb and cafe URLs
 * and attaches click listeners that read them. The listeners share package-private fields with
 * this class (webUrl, fbUrl, sdkParams, clicked, tag), so those must be set before the user can
 * tap. Back presses and the listeners call MLMUSDK's setMenuViewVis.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

import java.util.Locale;

public class MultipleMenuActivity extends Activity {
    private ImageView redDot;
    public boolean isKorea;
    boolean clicked = true;
    /**
     * These are defaults only; onCreate replaces all three URL fields with ones based on the SDK's
     * main URL or on ML_Service_Url.
     */
    String webUrl = "https://www.menu-portal.example/Info/web_";
    String fbUrl = "https://www.menu-portal.example/Info/fb_";
    private String cafeUrl = "https://www.menu-portal.example/Info/cafe_";
    MLSDKParams sdkParams;
    SharedPreferences prefs;
    String tag = "MultipleMenuActivity";

    private String channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All layout, view and drawable ids are resolved by name at runtime through
        // ResourceHelper, so a renamed resource is not caught at compile time.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_multiple_menu"));

        LinearLayout websiteLayout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ll_website"));
        LinearLayout fanpageLayout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ll_fanpage"));
        LinearLayout closeLayout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ll_hide"));
        redDot = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_kf_red_dian"));
        LinearLayout kefuLayout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ll_kefu"));

        // The AccountVists preferences supply msgRedCount, loginMode and showFBIcon, all read
        // below.
        prefs = getSharedPreferences("AccountVists", Activity.MODE_PRIVATE);
        int msgRedCount = prefs.getInt("msgRedCount", 0);
        String channelStr = "" + MLSDK.getInstance().getCurrChannel();
        // Channels longer than five characters are cut to their first five, e.g. 1234567 gives
        // 12345; shorter channels leave the field null.
        if (channelStr.length() > 5) {
            channel = channelStr.substring(0, 5);
        }
        // Read before the Korea check so Cafe_CafeId or Lounge_ClientId can mark the build as
        // Korean; getServiceUrl reads it too.
        sdkParams = MLSDK.getInstance().getSDKParams();
        // A failure while restyling is caught and printed, so the red dot, fan-page visibility,
        // URLs and listeners below are still set up, though isKorea may stay false.
        try {
            serviceIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_img_service_1"));
            pageIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_img_page_1"));
            fbIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_img_fb_1"));
            hideIcon = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_img_hide_1"));

            zhuanpanLayout = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_bk_zhuangpan"));
            serviceText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_txt_service_1"));
            pageText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_txt_page_1"));
            fbText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_txt_fb_1"));
            hideText = findViewById(ResourceHelper.getIdentifier(this, "R.id.ml_txt_hide_1"));

            // The korea_slg and fanti login modes use the slg skin: alternate background and icons
            // plus an rgb(142,136,86) label colour. A showFBIcon value of "false" then hides the
            // fb icon and text but keeps their space.
            if (prefs.getString("loginMode", "").equals("korea_slg") || prefs.getString("loginMode", "").equals("fanti")) {
                zhuanpanLayout.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.bg_pan_slg"));
                serviceIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.iocn_kefu_slg"));
                pageIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.hw_fb_icon_slg"));
                fbIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.icon_zhuye_slg"));
                hideIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.icon_hide_slg"));
                serviceText.setTextColor(Color.rgb(142, 136, 86));
                pageText.setTextColor(Color.rgb(142, 136, 86));
                fbText.setTextColor(Color.rgb(142, 136, 86));
                hideText.setTextColor(Color.rgb(142, 136, 86));
                if (prefs.getString("showFBIcon", "").equals("false")) {
                    fbIcon.setVisibility(View.INVISIBLE);
                    fbText.setVisibility(View.INVISIBLE);
                }
            }

            String lang = Locale.getDefault().getLanguage();
            boolean isKorea = false;
            // The build counts as Korean if the params carry Cafe_CafeId or Lounge_ClientId, or if
            // the device language is ko. Because && binds tighter than ||, each null check guards
            // only its own lookup.
            if (sdkParams != null && sdkParams.getString("Cafe_CafeId") != null
                    || sdkParams != null && sdkParams.getString("Lounge_ClientId") != null
                    || (lang != null && lang.equals("ko"))) {
                isKorea = true;
            }
            this.isKorea = isKorea;
            // Non-Korean builds reuse the fb slot for payment: cache value "10086" shows the
            // discount entry, anything else (also no value) the notice entry.
            if (!isKorea) {
                String payment = MLSDK.getInstance().getCache("payment");
                if ("10086".equals(payment)) {
                    fbIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_zp_yuanbao"));
                    fbText.setText(ResourceHelper.getIdentifier(this, "R.string.ml_zp_str_discount"));
                } else {
                    fbIcon.setImageResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_zp_notice"));
                    fbText.setText(ResourceHelper.getIdentifier(this, "R.string.ml_zp_str_notice"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any stored positive msgRedCount shows the red dot; 0 or no value leaves it as the layout
        // sets it.
        if (msgRedCount > 0) {
            redDot.setVisibility(View.VISIBLE);
        }

        // Regardless of login mode, a showFBIcon value of "false" hides the whole fan-page entry
        // while keeping its space.
        if (prefs.getString("showFBIcon", "").equals("false")) {
            fanpageLayout.setVisibility(View.INVISIBLE);
        }

        kefuLayout.setOnClickListener(new KefuClickListener(this));

        String url = MLSDK.getInstance().getWWWMainUrl();
        webUrl = url + "/Info/web_";
        fbUrl = url + "/Info/fb_";
        cafeUrl = url + "/Info/cafe_";

        // An ML_Service_Url param starting with http overrides that base for all three URLs.
        if (getServiceUrl() != null && getServiceUrl().startsWith("http")) {
            url = getServiceUrl();
            webUrl = url + "/Info/web_";
            fbUrl = url + "/Info/fb_";
            cafeUrl = url + "/Info/cafe_";
        }

        // Listeners are attached after the URLs are final, so they read the overridden values.
        websiteLayout.setOnClickListener(new ActivityWebsiteClickListener(this));

        fanpageLayout.setOnClickListener(new ActivityFanpageClickListener(this));

        closeLayout.setOnClickListener(new AtivityCloseClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key calls setMenuViewVis and then falls through to the default handling, which
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MLMUSDK.getInstance().setMenuViewVis();
        }
        return super.onKeyDown(keyCode, event);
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

    /**
     * Returns ML_Service_Url from the SDK params, or null when the params are absent or lack the
     * key.
     */
    private String getServiceUrl() {
        String serviceUrl = null;
        if (sdkParams != null && sdkParams.contains("ML_Service_Url")) {
            serviceUrl = sdkParams.getString("ML_Service_Url");
        }
        return serviceUrl;
    }
}
