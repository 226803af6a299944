/*
 * Handles the cancel button by stepping the activity's web view back one page when it has history,
 * and otherwise finishing the activity.
 */
package com.melredor;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final NetActivity activity;

    CancelClickListener(NetActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view)
    {
        if (this.activity.webView.canGoBack())
        {
            this.activity.webView.goBack();
            return;
        }
        this.activity.finish();
    }
}
