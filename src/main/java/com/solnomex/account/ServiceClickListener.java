/*
 * Handles taps on ServiceActivity's five controls, matched by view id: close, exit, switch-login
 * and two terms checkboxes. Exit and switch-login write agreement flags to activity.preferences.
 * They then either just finish or, when from is "HWGame", start the next screen first. The
 * checkboxes keep serviceChecked and privacyChecked, their drawables and the stored
 * isHwServiceFlag and isHwprivacyFlag in step.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.ml.utils.ResourceHelper;

final class ServiceClickListener implements View.OnClickListener {
    final ServiceActivity activity;

    ServiceClickListener(ServiceActivity serviceActivity) {
        this.activity = serviceActivity;
    }

    @Override
    public final void onClick(View view) {
        // Close finishes without touching any preference.
        if (view.getId() == this.activity.closeButton.getId()) {
            this.activity.finish();
        } else if (view.getId() == this.activity.exitButton.getId()) {
            // Exit clears hw_serviceFlag. In the HWGame flow it goes back to ServiceFirstActivity;
            // otherwise it only finishes.
            this.activity.preferences.edit().putBoolean("hw_serviceFlag", false).commit();
            // A null from takes the plain-finish path, as does any value other than HWGame.
            if (this.activity.from == null || !this.activity.from.equals("HWGame")) {
                this.activity.finish();
                return;
            }
            Intent intent = new Intent(this.activity, ServiceFirstActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (view.getId() == this.activity.switchLoginButton.getId()) {
            // Switch-login treats both terms as accepted: both boxes show the selected drawable,
            // and both flags are stored true before LoginActivity opens or the screen finishes.
            this.activity.serviceButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            this.activity.privacyButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            // Each flag is committed through its own editor, and commit writes synchronously.
            this.activity.preferences.edit().putBoolean("isHwServiceFlag", true).commit();
            this.activity.preferences.edit().putBoolean("isHwprivacyFlag", true).commit();
            if (this.activity.from == null || !this.activity.from.equals("HWGame")) {
                this.activity.finish();
                return;
            }
            Intent loginIntent = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(loginIntent);
            this.activity.finish();
        } else if (view.getId() == this.activity.serviceButton.getId()) {
            // Each checkbox toggles its checked flag, updates its drawable to match, and then
            // persists the new value so the preference follows the on-screen state.
            if (this.activity.serviceChecked) {
                this.activity.serviceChecked = false;
                this.activity.serviceButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_nor"));
            } else {
                this.activity.serviceChecked = true;
                this.activity.serviceButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            }
            this.activity.preferences.edit().putBoolean("isHwServiceFlag", this.activity.serviceChecked).commit();
        } else if (view.getId() == this.activity.privacyButton.getId()) {
            if (this.activity.privacyChecked) {
                this.activity.privacyChecked = false;
                this.activity.privacyButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_nor"));
            } else {
                this.activity.privacyChecked = true;
                this.activity.privacyButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_yy_bind_check_sel"));
            }
            this.activity.preferences.edit().putBoolean("isHwprivacyFlag", this.activity.privacyChecked).commit();
        }
    }
}
