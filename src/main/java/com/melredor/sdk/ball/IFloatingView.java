package com.melredor.sdk.ball;

import android.view.ViewGroup;

/**
 * The fluent calls FloatingView offers for adding, dressing and removing the floating ball.
 */
public interface IFloatingView {
    /**
     * Each call returns the FloatingView, so calls can be chained.
     */
    FloatingView add();

    FloatingView remove();

    FloatingView customView(int layoutId);

    FloatingView customView(FloatingMagnetView magnetView);

    /**
     * Returns the magnet view itself.
     */
    FloatingMagnetView getView();

    FloatingView icon(int resId);

    FloatingView layoutParams(ViewGroup.LayoutParams params);

    FloatingView listener(MLFloatClickListener listener);
}
