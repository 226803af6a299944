package com.melredor.sdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose content is clipped to a rectangle with rounded corners (the customer-service
 * dialog's page).
 */
public class CircleWebview extends WebView {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final float radius;

    public CircleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 10 dp radius in pixels: at density 3 it is 30 px.
        this.radius = 10.0F * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is translated by the scroll offset, so the visible area starts there.
        this.clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        // The path is rebuilt every draw, because the scroll offset and the size change.
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.radius, this.radius, Path.Direction.CW);
        // Restoring the saved count keeps the clip from reaching anything drawn after the page.
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
