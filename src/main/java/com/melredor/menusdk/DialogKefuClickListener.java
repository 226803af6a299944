/*
 * Customer-service entry of the menu dialog. The stored listener closes the menu first, then
 * KFActivity starts with the kf extra set to menu.
 */
package com.melredor.menusdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

final class DialogKefuClickListener implements View.OnClickListener {
    final MultipleMenuDialog.Builder builder;

    DialogKefuClickListener(MultipleMenuDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * Customer-service entry: opens KFActivity, which brings the ball back when it closes.
     */
    @Override
    public final void onClick(View view) {
        //设置点击状态
        builder.kefuLayout.setClickable(true);
        builder.kefuListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
        builder.clicked = true;
        // Started from the Builder's context, which MLMUSDK supplies as the game's activity.
        Intent intent = new Intent(builder.context, KFActivity.class);
        intent.putExtra("kf", "menu");
        builder.context.startActivity(intent);
    }
}
