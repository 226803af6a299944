package com.melredor.menusdk;

import android.view.View;

/**
 * Fits the dialog to the window again when the page changes size (keyboard shown or hidden, or
 * the screen turned).
 */
final class KfDialogLayoutListener implements View.OnLayoutChangeListener {
    final KFDiaLog.Builder builder;

    KfDialogLayoutListener(KFDiaLog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Moves with no change in width or height are skipped, so only a real resize refits the
        // window.
        if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
            return;
        }
        // A layout pass can come after the dialog is gone; a dialog that is missing or not showing
        // is not refitted.
        if (builder.dialog != null && builder.dialog.isShowing()) {
            KFDiaLog.setDialogWindowAttr(builder.dialog, builder.dialog.getContext());
        }
    }
}
