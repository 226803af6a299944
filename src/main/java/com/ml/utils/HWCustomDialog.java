/*
 * Builds styled confirmation dialogs: a two-button tip dialog (create), a one-button dialog with a
 * message (createCommon) and a one-button dialog keeping the layout's own text (createToast). The
 * Builder stores the context, an optional message and the OK and cancel listeners. Each create
 * method inflates its layout, looks up the buttons by resource name through ResourceHelper, wires
 * the listeners and returns a new dialog. Set the listeners before calling a create method,
 * because they are read only while the dialog is built.
 */
package com.ml.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HWCustomDialog extends Dialog{

    public HWCustomDialog(Context context) {
        super(context);
    }

    public HWCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * An empty default means createCommon keeps whatever text the layout declares.
         */
        private String msg="";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context,String msg) {
            this.context = context;
            this.msg = msg;
        }

        /**
         * Called with the built dialog when a button is tapped; a null listener leaves that button
         * without a click handler.
         */
        OnClickListener  OnOkClickListener;
        OnClickListener  OnCancelClickListener;

        private TextView textMessage;

        /**
         * These views and the dialog are overwritten by every create call, so they refer to the
         * most recently built dialog.
         */
        TextView btn_ok,btn_cancel;
        HWCustomDialog dialog;

        /**
         * Sets both listeners at once; either may be null to leave that button without a handler.
         */
        public Builder setPositiveButton(OnClickListener onOkClickListener,
                                         OnClickListener onCancelClickListener) {
            this.OnOkClickListener = onOkClickListener;
            this.OnCancelClickListener = onCancelClickListener;
            return this;
        }
        public Builder setPositiveButton(int textId,OnClickListener onOkClickListener,
                                         OnClickListener onCancelClickListener) {
            this.OnOkClickListener = onOkClickListener;
            this.OnCancelClickListener = onCancelClickListener;
            return this;
        }
        private View layout;

        public HWCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try{
                // instantiate the dialog with the custom Theme
                dialog = new HWCustomDialog(context,
                        ResourceHelper.getIdentifier(context, "R.style.Dialog_hw_tt"));


                layout = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.hw_dialog_tip"), null);
                dialog.addContentView(layout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Ids are resolved by name at run time, so these names must exist in the app's
                // resources, otherwise the lookup returns 0.
                btn_ok = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
                btn_cancel = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_cancel"));
            }catch (Exception e){
                e.printStackTrace();
            }


            if (OnOkClickListener != null) {
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling the button before calling the listener stops a double tap from
                        // firing it twice; nothing dismisses the dialog here, so the listener has
                        // to close it.
                        btn_ok.setClickable(false);
                        OnOkClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            if (OnCancelClickListener != null) {
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cancel button also disables itself after one tap and passes the
                        // dialog and the code -1 to its listener.
                        btn_cancel.setClickable(false);
                        OnCancelClickListener.onClick(dialog,
                                -1);
                    }
                });
            }

            // Back cancels the dialog, but touches outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds a single-button dialog from hw_dialog_check_error and shows msg in the message
         * view.
         */
        public HWCustomDialog createCommon() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try{
                // instantiate the dialog with the custom Theme
                dialog = new HWCustomDialog(context,
                        ResourceHelper.getIdentifier(context, "R.style.Dialog_hw_tt"));


                layout = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.hw_dialog_check_error"), null);
                dialog.addContentView(layout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                btn_ok = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));
                textMessage = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.message"));

                // A non-empty message replaces the layout's text: Builder(ctx, "Network error")
                // shows that string, while Builder(ctx) leaves the default text.
                if (msg != "" && msg.length()>0) {
                    textMessage.setText(msg);
                }



            }catch (Exception e){
                e.printStackTrace();
            }

            if (OnOkClickListener != null) {
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btn_ok.setClickable(false);
                        OnOkClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }



        /**
         * Uses the same layout as createCommon but never sets the message view, so only the
         * layout's own text appears and only the OK listener is wired.
         */
        public HWCustomDialog createToast() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try{
                // instantiate the dialog with the custom Theme
                dialog = new HWCustomDialog(context,
                        ResourceHelper.getIdentifier(context, "R.style.Dialog_hw_tt"));


                layout = inflater.inflate(ResourceHelper.getIdentifier(context, "R.layout.hw_dialog_check_error"), null);
                dialog.addContentView(layout,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                btn_ok = (TextView) layout.findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_ok"));


            }catch (Exception e){
                e.printStackTrace();
            }

            if (OnOkClickListener != null) {
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btn_ok.setClickable(false);
                        OnOkClickListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }



}
