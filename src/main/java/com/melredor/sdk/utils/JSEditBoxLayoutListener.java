/*
 * Forwards every global layout pass of the observed view tree to the JSEditBoxUtils instance given
 * at construction, by calling its static access$13100 hook with that instance.
 */
package com.melredor.sdk.utils;

import android.view.ViewTreeObserver;

final class JSEditBoxLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{
    final JSEditBoxUtils editBoxUtils;

    JSEditBoxLayoutListener(JSEditBoxUtils jseditboxutils)
    {
        editBoxUtils = jseditboxutils;
    }

    @Override
    public final void onGlobalLayout()
    {
        JSEditBoxUtils.access$13100(editBoxUtils);
    }
}
