package com.solnomex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ml.utils.ResourceHelper;

/**
 * Two-button dialog built from a named layout ("R.layout.…") that holds the views btn_ok,
 * btn_cancel and message. A non-empty message replaces the layout's own text. Listeners must be
 * set before createCommon, which reads them at build time.
 */
public class CustomDialogBuilder {
    private Activity context;
    private String layoutName;
    private String msg = "";

    DialogInterface.OnClickListener onOkClickListener;
    DialogInterface.OnClickListener onCancelClickListener;

    private TextView textMessage;
    TextView btn_ok, btn_cancel;
    Dialog dialog;
    private View layout;

    public CustomDialogBuilder(Activity context, String layoutName, String msg) {
        this.context = context;
        this.layoutName = layoutName;
        this.msg = msg;
    }

    /**
     * Despite the name, this sets both listeners. Either may be null, which leaves that button
     * without a click handler.
     */
    public CustomDialogBuilder setPositiveButton(DialogInterface.OnClickListener onOkClickListener,
                                                  DialogInterface.OnClickListener onCancelClickListener) {
        this.onOkClickListener = onOkClickListener;
        this.onCancelClickListener = onCancelClickListener;
        return this;
    }

    /**
     * Call this once per builder. The click handlers read btn_ok, btn_cancel and dialog from the
     * fields, and a second call would replace those fields.
     */
    public Dialog createCommon() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // instantiate the dialog with the custom Theme
        dialog = new Dialog(context, ResourceHelper.getIdentifier(context, "R.style.Dialog_tt"));
        // Inflating with a null root drops the root element's layout params from the XML. The
        // params given to addContentView stand in for them.
        layout = inflater.inflate(ResourceHelper.getIdentifier(context, layoutName), null);
        dialog.addContentView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btn_ok = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
        btn_cancel = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_cancel"));
        textMessage = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.message"));

        // A null or empty message keeps the text defined in the layout.
        if (msg != null && msg.length() > 0) {
            textMessage.setText(msg);
        }

        // The dialog cannot be cancelled, so if both listeners are null nothing lets the user
        // close it.
        if (onOkClickListener != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // disabled on the first press so a double tap cannot run the listener twice
                    btn_ok.setClickable(false);
                    // Nothing here dismisses the dialog, so the listener must, because the button
                    // is now disabled.
                    onOkClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        if (onCancelClickListener != null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same one-press guard as the ok button; this listener must also dismiss the
                    // dialog.
                    btn_cancel.setClickable(false);
                    onCancelClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        // Only the two buttons close the dialog, so their listeners always run.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // This replaces the content area, so the layout added above appears only once.
        dialog.setContentView(layout);
        return dialog;
    }
}
