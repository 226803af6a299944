/*
 * Runnable that builds a loading dialog from two string resources and a MelreDor$1$1 callback,
 * stores it in the static MelreDor.loadingDialog and shows it, then starts a MelreDor$1$2 thread,
 * so the field is set before that thread runs.
 */
package com.solnomex.account;

import android.app.Activity;

import com.solnomex.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

final class MelreDor$1 implements Runnable {
    final Activity activity;

    MelreDor$1(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        MelreDor.loadingDialog = LoadingDialog.createLoadingDialog(activity, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_tt_login_5")), this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_tt_login_6")), new MelreDor$1$1(this));
        MelreDor.loadingDialog.show();
        new MelreDor$1$2(this).start();
    }
}
