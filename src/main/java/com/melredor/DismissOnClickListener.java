/*
 * Dialog button handler that dismisses and then cancels the dialog whose button was clicked,
 * whichever button it was.
 */
package com.melredor;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener
{
    final WeChatInstallHintTask task;

    DismissOnClickListener(WeChatInstallHintTask task)
    {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which)
    {
        dialogInterface.dismiss();
        dialogInterface.cancel();
    }
}
