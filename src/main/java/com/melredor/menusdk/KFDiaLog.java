package com.melredor.menusdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melredor.sdk.MLSDK;

public class KFDiaLog extends Dialog {
    public final String TAG = KFDiaLog.class.getSimpleName();

    public KFDiaLog(Context context) {
        super(context);
    }

    public KFDiaLog(Context context, int theme) {
        super(context, theme);
    }

    public static void hideNavigationBar(Window window) {
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new HideNavigationBarListener(window));
    }

    public static void setDialogWindowAttr(Dialog dlg, Context ctx) {
        Window window = dlg.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = UiUtil.getMaxHeight(ctx);
        int height = UiUtil.getMaxWidth(ctx);
        lp.gravity = Gravity.CENTER;
        // The new attribute value is set. Set height to MAXIMUM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        System.out.println("ssssssssswidth:=" + height);
        System.out.println("sssssssssheight:=" + width);
        System.out.println("sssssssss  lp.width:=" + lp.width);
        System.out.println("sssssssss  lp.height:=" + lp.height);
        dlg.getWindow().setAttributes(lp);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.d(TAG, "onContentChanged==================");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate==================");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState==================");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart==================");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "onWindowFocusChanged==================" + hasFocus);
        if (hasFocus) {
            setDialogWindowAttr(this, MLSDK.getInstance().getContext());
        }
    }

    @Override
    public void show() {
        super.show();
        setDialogWindowAttr(this, this.getContext());
    }

}
