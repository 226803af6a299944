/*
 * A loading dialog kept as one shared instance per context. It ignores the Back key and reports
 * touches outside its window to an optional close callback, at most once per 800 ms through the
 * shared click timer. Callers get it through getInstance and register the callback with
 * setOnDialogCloseCallBack. The context must be an Activity, since show and dismiss cast it to
 * check whether it is finishing; when it is, they clear the shared instance so the next
 * getInstance builds a fresh dialog.
 */
package com.ml.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CusLoadingDialog extends Dialog {
    OnDialogCloseCallBack onDialogCloseCallBack;
    private static CusLoadingDialog instance;
    Context context;
    private static final int MIN_CLICK_DELAY_TIME = 800;   // 800ms 防止快速点击
    /**
     * Shared by every caller of isClickAllowed and starts at 0, so the first check passes.
     */
    private static long lastClickTime;

    public interface OnDialogCloseCallBack {
        void onClose();
    }

    public CusLoadingDialog(Context context) {
        super(context, ResourceHelper.getIdentifier(context, "R.style.hw_tt_loading_cancel"));
        this.context = context;
        setContentView(ResourceHelper.getIdentifier(context, "R.layout.hw_notice_loading"));
    }

    /**
     * Lazily creates one shared dialog bound to the caller's context; a call with another context
     * gets a new dialog bound to it.
     */
    public static CusLoadingDialog getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new CusLoadingDialog(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * 防止快速点击
     */
    public static boolean isClickAllowed() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // The timestamp is stored even when refused, so steady taps stay blocked: taps at 1000,
        // 1500 and 2100 ms give true, false, false, because 2100 - 1500 = 600 < 800.
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // A touch counts as outside only past a slop margin: with a 600 px wide decor view and a
        // slop of 16, x = 610 is inside and x = 620 is outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void onTouchOutside() {
        if (null != onDialogCloseCallBack) {
            onDialogCloseCallBack.onClose();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            if (isClickAllowed()){
                onTouchOutside();
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming Back keeps the dialog open, so it closes only through dismiss.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public OnDialogCloseCallBack getOnDialogCloseCallBack() {
        return onDialogCloseCallBack;
    }

    public void setOnDialogCloseCallBack(OnDialogCloseCallBack onDialogCloseCallBack) {
        this.onDialogCloseCallBack = onDialogCloseCallBack;
    }

    @Override
    public void show() {
        if (!((Activity) context).isFinishing()) {
            super.show();
        } else {
            instance = null;
        }
    }

    @Override
    public void dismiss() {
        if (!((Activity) context).isFinishing()) {
            super.dismiss();
        } else {
            instance = null;
            super.dismiss();
        }
    }


}
