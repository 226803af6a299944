/*
 * Puts a fixed string on the system clipboard through the legacy android.text.ClipboardManager,
 * packaged as a Runnable so it can be posted to the activity's thread.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

final class CopyTextRunnable
  implements Runnable
{
  final Activity activity;
  final String text;
  
  CopyTextRunnable(Activity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  public final void run()
  {
    ((ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.text);
  }
}
