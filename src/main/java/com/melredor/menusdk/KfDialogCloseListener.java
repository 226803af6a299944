/*
 * Close button of the KFDiaLog dialog. It tells the positive listener first, while the dialog is
 * still showing, and then dismisses the dialog.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.view.View;

final class KfDialogCloseListener implements View.OnClickListener {
    final KFDiaLog.Builder builder;

    KfDialogCloseListener(KFDiaLog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public final void onClick(View view) {
        builder.positiveListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        builder.dialog.dismiss();
    }
}
