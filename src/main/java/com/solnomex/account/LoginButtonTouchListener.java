/*
 * Gives three LoginActivity buttons a pressed text colour. ACTION_DOWN turns the text green (50,
 * 191, 114). ACTION_UP restores the resting colour: white for the hw_go_fb and hw_btn_account
 * branches, grey (123, 123, 123) for the guest button. Each branch fills the shared button and rgb
 * locals, so one setTextColor call at the end applies the release colour.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class LoginButtonTouchListener implements View.OnTouchListener {
    final LoginActivity activity;

    LoginButtonTouchListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Button button;
        int rgb;
        if (view.getId() == this.activity.hw_go_fb.getId()) {
            // Moves and cancels fall through without any colour change.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_fb_btn_font.setTextColor(Color.rgb(50, 191, 114));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // A touch on hw_go_fb recolours hw_fb_btn_font, a different button, not the touched
            // view.
            button = this.activity.hw_fb_btn_font;
            rgb = Color.rgb(255, 255, 255);
        } else if (view.getId() == this.activity.hw_btn_guest.getId()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_btn_guest.setTextColor(Color.rgb(50, 191, 114));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            button = this.activity.hw_btn_guest;
            rgb = Color.rgb(123, 123, 123);
        } else if (view.getId() != this.activity.hw_btn_account.getId()) {
            // Touches on any other view are ignored.
            return false;
        } else {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.activity.hw_btn_account.setTextColor(Color.rgb(50, 191, 114));
            }
            if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            button = this.activity.hw_btn_account;
            rgb = Color.rgb(255, 255, 255);
        }
        button.setTextColor(rgb);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
