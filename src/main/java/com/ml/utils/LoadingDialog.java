/*
 * Builds a non-cancelable loading dialog that shows a message and, when a title is given, an
 * action button.
 */
package com.ml.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带文字的等待框
 * */
public class LoadingDialog {

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context, String msg, String title, View.OnClickListener onClickListener) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.hw_loading"), null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(ResourceHelper.getIdentifier(context, "R.id.dialog_view"));// 加载布局
        TextView tipTextView = (TextView) v.findViewById(ResourceHelper.getIdentifier(context, "R.id.tipTextView"));// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        // The style and all views are resolved by name at run time through ResourceHelper.
        Dialog loadingDialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.loading_tt_dialog"));// 创建自定义样式dialog

        // Because Back does not close it, the caller must dismiss the dialog, for example from the
        // button's listener.
        loadingDialog.setCancelable(false);// 是否可以按“返回键”消失
        loadingDialog.setContentView(layout);// 设置布局


        Button btn = (Button) v.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn"));
        // A null title hides the button; any non-null title, even an empty one, shows the button
        // with the given listener attached.
        if (title != null) {
            btn.setOnClickListener(onClickListener);
            btn.setText(title);
        } else {
            btn.setVisibility(View.GONE);
        }
        return loadingDialog;

    }

}
