package com.melredor.sdk.ball;

/**
 * Told when the floating ball is tapped (not dragged); MLMUSDK answers by opening the menu.
 */
public interface MLFloatClickListener {
    /**
     * Called on ACTION_UP, before the ball slides back to the edge.
     */
    void onClick(FloatingMagnetView magnetView);
}
