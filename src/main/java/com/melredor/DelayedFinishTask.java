/*
 * When run, finishes the activity that owns the given JavaScript bridge, unless that activity is
 * null or already finishing.
 */
package com.melredor;

final class DelayedFinishTask implements Runnable
{
    final NetActivity.JavaBind bind;

    DelayedFinishTask(NetActivity.JavaBind bind)
    {
        this.bind = bind;
    }

    @Override
    public final void run()
    {
        if (this.bind.activity.hostActivity != null && !this.bind.activity.hostActivity.isFinishing())
        {
            this.bind.activity.hostActivity.finish();
        }
    }
}
