/*
 * Hide entry of the menu dialog. It calls the hide listener with BUTTON_POSITIVE, which MLMUSDK
 * answers by dismissing the dialog, and nothing here shows the ball again.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.view.View;

final class BuilderCloseClickListener implements View.OnClickListener {
    final MultipleMenuDialog.Builder builder;

    BuilderCloseClickListener(MultipleMenuDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * Hide entry: closes the menu without bringing the ball back.
     */
    @Override
    public final void onClick(View view) {
        builder.hideLayout.setClickable(true);
        builder.hideListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        builder.clicked = true;
    }
}
