package com.melredor.menusdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.melredor.sdk.ball.FloatingMagnetView;
import com.melredor.sdk.ball.FloatingView;
import com.melredor.sdk.ball.MLFloatClickListener;

/**
 * Floating menu manager: puts the floating ball over the game, opens the menu dialog when the
 * ball is tapped and hides the ball while the menu or a page opened from it is up.
 */
public class MLMUSDK implements MLFloatClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * Created on first use, without locking; the one instance lives for the process and outlives
     * the activities it is given.
     */
    private static MLMUSDK instance;
    private Activity activity;

    public static MLMUSDK getInstance() {
        if (instance == null) {
            instance = new MLMUSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The activity is held until destory clears it; every later call finds the ball through
        // it.
        this.activity = activity;
    }

    /**
     * Adds the ball (once) at the left edge, y pixels from the top, and shows it.
     */
    public void showMenuView(float y) {
        FloatingView floatingView = FloatingView.get(this.activity);
        floatingView.add();
        floatingView.listener(this);
        floatingView.updateY((int) y);
        // The ball is made visible even if an earlier tap had hidden it.
        setMenuViewVis();
    }

    /**
     * Shows the ball again after the menu or a page opened from it closes. Does nothing before
     * init or after destory.
     */
    public void setMenuViewVis() {
        if (this.activity == null) {
            return;
        }
        FloatingMagnetView magnetView = FloatingView.get(this.activity).getView();
        if (magnetView != null) {
            magnetView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the ball when the game's activity goes away.
     */
    public void destory() {
        if (this.activity == null) {
            return;
        }
        FloatingView.get(this.activity).remove();
        // Once cleared, setMenuViewVis and destory do nothing until init runs again.
        this.activity = null;
    }

    /**
     * The ball was tapped: it hides and the menu opens in its place.
     */
    @Override
    public void onClick(FloatingMagnetView magnetView) {
        magnetView.setVisibility(View.GONE);
        // This object serves as all four entry callbacks, so each entry's tap dismisses the menu
        // through onClick(DialogInterface, int).
        MultipleMenuDialog dialog = new MultipleMenuDialog.Builder(this.activity)
                .setPositiveButton(this, this, this, this)
                .createCommon();
        // Only Back reaches onCancel; a dismiss from an entry does not, so the ball returns here
        // only on Back.
        dialog.setOnCancelListener(this);
        dialog.show();
    }

    /**
     * Every menu entry closes the menu; the entry's own click listener does the rest and decides
     * whether the ball comes back.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Back closes the menu and brings the ball back.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        setMenuViewVis();
    }
}
