package com.melredor;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that hosts the captcha page built by WebCustomDiaLog$Builder.
 */
public class WebCustomDiaLog extends Dialog
{
    /**
     * Address of the captcha page last loaded, kept so the page can be reloaded from the error page.
     */
    public static String captchaUrl;

    public WebCustomDiaLog(Context context, int theme)
    {
        super(context, theme);
    }
}
