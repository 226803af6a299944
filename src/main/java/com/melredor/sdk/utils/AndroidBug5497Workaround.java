package com.melredor.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A full-screen Activity does not resize for the soft keyboard (adjustResize is ignored), so a
 * web page's input fields end up under the keyboard. This sizes the content view to the visible
 * part of the window whenever the layout changes.
 */
public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final View childOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity)
    {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the layout set by setContentView; without one
        // this constructor fails.
        this.childOfContent = content.getChildAt(0);
        this.frameLayoutParams = (FrameLayout.LayoutParams) this.childOfContent.getLayoutParams();
        this.childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Call after setContentView.
     */
    public static void assistActivity(Activity activity)
    {
        new AndroidBug5497Workaround(activity);
    }

    @Override
    public void onGlobalLayout()
    {
        Rect visible = new Rect();
        this.childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // usableHeightPrevious starts at 0, so the first layout always sets the height. After that
        // it is set only when the visible height changes, since requestLayout triggers this
        // listener again.
        if (usableHeightNow != this.usableHeightPrevious)
        {
            int usableHeightSansKeyboard = this.childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden is taken to be the keyboard. Example:
            // a root of 2000 and a visible height of 1200 hide 800 > 500, so the height becomes
            // 1200. A visible height of 1950 hides 50, and the height goes back to MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4)
            {
                // keyboard probably just became visible
                this.frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else
            {
                // keyboard probably just became hidden
                this.frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            this.childOfContent.requestLayout();
            this.usableHeightPrevious = usableHeightNow;
        }
    }
}
