/*
 * Reads the current clipboard text as a Callable, returning "" when the clipboard holds no text. A
 * caller can therefore run it on a chosen thread and wait for the string.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;

import java.util.concurrent.Callable;

final class ReadClipboardCallable
  implements Callable<String>
{
  final Activity activity;
  
  ReadClipboardCallable(Activity activity)
  {
    this.activity = activity;
  }
  
  public final String call()
  {
    String ret = "";
    ClipboardManager clip = (ClipboardManager)this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    if (clip.hasText()) {
      ret = clip.getText().toString();
    }
    return ret;
  }
}
