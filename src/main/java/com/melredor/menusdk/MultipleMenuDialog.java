package com.melredor.menusdk;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog form of the floating menu; MultipleMenuDialog$Builder fills it.
 */
public class MultipleMenuDialog extends Dialog {
    public MultipleMenuDialog(Context context, int theme) {
        super(context, theme);
    }
}
