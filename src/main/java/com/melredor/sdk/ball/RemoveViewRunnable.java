package com.melredor.sdk.ball;

/**
 * Takes the ball out of the window on the main thread. The icons are detached from it as well, so
 * the next FloatingView.add can put them into a new magnet view.
 */
final class RemoveViewRunnable implements Runnable {
    final FloatingView floatingView;

    RemoveViewRunnable(FloatingView floatingView) {
        this.floatingView = floatingView;
    }

    @Override
    public void run() {
        // A second removal finds no view and does nothing.
        FloatingMagnetView magnetView = this.floatingView.magnetView;
        if (magnetView == null) {
            return;
        }
        // A snap still running would update the layout of a view that is no longer in the window.
        if (magnetView.animator != null) {
            magnetView.animator.cancel();
        }
        this.floatingView.windowManager.removeView(magnetView);
        // Detaching the icons lets the next magnet view take them as children.
        magnetView.removeAllViews();
        this.floatingView.magnetView = null;
    }
}
