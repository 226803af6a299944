/*
 * Drives ServiceFirstActivity's first-run consent screen. Two checkboxes toggle fwAgreed and
 * praAgreed with matching drawables. Agree accepts both and opens LoginActivity, exit ends the
 * app, and the fw and pra buttons or texts open ServiceActivity. Toggling a checkbox changes only
 * the in-memory flag; only the agree branch writes preferences.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

final class ServiceFirstClickListener implements View.OnClickListener {
    final ServiceFirstActivity activity;

    ServiceFirstClickListener(ServiceFirstActivity serviceFirstActivity) {
        this.activity = serviceFirstActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        // Tapping a checkbox again reverts it, so an even number of taps leaves the flag where it
        // started.
        if (view.getId() == this.activity.fwCheckButton.getId()) {
            if (this.activity.fwAgreed) {
                this.activity.fwAgreed = false;
                this.activity.fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_nor"));
            } else {
                this.activity.fwAgreed = true;
                this.activity.fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_sel"));
            }
        } else if (view.getId() == this.activity.praCheckButton.getId()) {
            if (this.activity.praAgreed) {
                this.activity.praAgreed = false;
                this.activity.praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_nor"));
            } else {
                this.activity.praAgreed = true;
                this.activity.praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_sel"));
            }
        } else if (view.getId() == this.activity.exitButton.getId()) {
            // Exit finishes this screen and the SDK's stored activity, if any, then ends the
            // process with System.exit(0).
            this.activity.finish();
            if (MLSDK.getInstance().getContext() != null) {
                MLSDK.getInstance().getContext().finish();
            }
            System.exit(0);
        } else if (view.getId() == this.activity.agreeButton.getId()) {
            // Agree sets both flags true whatever the checkboxes showed, so it always records both
            // terms as accepted.
            this.activity.praAgreed = true;
            this.activity.praCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_sel"));
            this.activity.fwAgreed = true;
            this.activity.fwCheckButton.setBackgroundResource(ResourceHelper.getIdentifier(this.activity, "R.drawable.hw_service_first_sel"));
            this.activity.preferences.edit().putBoolean("fwService", this.activity.fwAgreed).commit();
            this.activity.preferences.edit().putBoolean("praService", this.activity.praAgreed).commit();
            // service is written last, after fwService and praService.
            this.activity.preferences.edit().putBoolean("service", true).commit();
            intent = new Intent(this.activity, LoginActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
            // overridePendingTransition(0, 0) right after finish turns off the switch animations.
            this.activity.overridePendingTransition(0, 0);
        } else if (view.getId() == this.activity.fwGoButton.getId() || view.getId() == this.activity.fwText.getId()) {
            // from HWGame is what makes ServiceActivity's exit button start ServiceFirstActivity
            // again and its switch-login open LoginActivity. This matters because this screen
            // finishes here.
            intent = new Intent(this.activity, ServiceActivity.class);
            intent.putExtra("from", "HWGame");
            this.activity.startActivity(intent);
            this.activity.finish();
            this.activity.overridePendingTransition(0, 0);
        } else if (view.getId() == this.activity.praGoButton.getId() || view.getId() == this.activity.praText.getId()) {
            // Same target and extra as the fw branch above.
            intent = new Intent(this.activity, ServiceActivity.class);
            intent.putExtra("from", "HWGame");
            this.activity.startActivity(intent);
            this.activity.finish();
            this.activity.overridePendingTransition(0, 0);
        }
    }
}
