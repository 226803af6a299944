package com.melredor.sdk.ball;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The floating ball's root view. It follows the finger while dragged, reports a tap to its
 * MLFloatClickListener, and on release slides back to the left edge, where
 * FloatIconAnimatorListener fades the icon to half opacity.
 */
public class FloatingMagnetView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {
    private final Activity activity;
    private final int touchSlop;
    private MLFloatClickListener magnetViewListener;
    ValueAnimator animator;
    SharedPreferences prefs;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingMagnetView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
        // Movement within this distance still counts as a tap, not a drag.
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * A new touch or the ball's removal cut the snap short. The listeners are already
     * gone, so no end step runs: the ball keeps the x it had reached.
     */
    static void snapCancelled(FloatingMagnetView magnetView) {
        magnetView.animator = null;
    }

    public void setMagnetViewListener(MLFloatClickListener listener) {
        this.magnetViewListener = listener;
    }

    /**
     * Positions come from the shared FloatingView, so this view only turns touches into x and y.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FloatingView floatingView = FloatingView.get(this.activity);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a snap still running, so it does not pull the ball away from the finger.
                if (this.animator != null) {
                    this.animator.cancel();
                }
                this.downRawX = event.getRawX();
                this.downRawY = event.getRawY();
                this.downX = floatingView.getX();
                this.downY = floatingView.getY();
                this.dragging = false;
                // The held ball is shown fully; it fades again at the edge.
                if (floatingView.getFloatImage() != null) {
                    floatingView.getFloatImage().setAlpha(1.0F);
                }
                // Returning true on down is what makes the view receive the move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view itself moves; its own
                // coordinates would shift under the finger.
                int dx = (int) (event.getRawX() - this.downRawX);
                int dy = (int) (event.getRawY() - this.downRawY);
                if (!this.dragging && (Math.abs(dx) > this.touchSlop || Math.abs(dy) > this.touchSlop)) {
                    this.dragging = true;
                }
                if (this.dragging) {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Keeps the ball fully on screen: with a width of 1080 and a ball 150 wide, x
                    // stays in 0..930. A ball wider than the screen gets 0.
                    int x = Math.max(0, Math.min(this.downX + dx, metrics.widthPixels - getWidth()));
                    int y = Math.max(0, Math.min(this.downY + dy, metrics.heightPixels - getHeight()));
                    floatingView.updateXY(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap opens the menu, and the ball then snaps back to the edge.
                if (!this.dragging && this.magnetViewListener != null) {
                    this.magnetViewListener.onClick(this);
                }
                moveToEdge();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back but is never a tap.
                moveToEdge();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Slides the ball from where it is to the left edge.
     */
    private void moveToEdge() {
        // Runs even when x is already 0, so the end listener still fades the icon.
        this.animator = ValueAnimator.ofInt(FloatingView.get(this.activity).getX(), 0);
        this.animator.setDuration(300L);
        this.animator.addUpdateListener(this);
        this.animator.addListener(new FloatIconAnimatorListener(this));
        this.animator.start();
    }

    /**
     * Only x is animated; y keeps the value it had when the finger was lifted.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        FloatingView.get(this.activity).updateX((Integer) animation.getAnimatedValue());
    }
}
