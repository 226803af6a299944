/*
 * Listens to the magnet view's animator. On cancel it detaches every listener and calls
 * FloatingMagnetView.snapCancelled. On end it moves the floating window to x 0 and restores the
 * idle icon.
 */
package com.melredor.sdk.ball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;

final class FloatIconAnimatorListener extends AnimatorListenerAdapter
{
  final FloatingMagnetView magnetView;

  FloatIconAnimatorListener(FloatingMagnetView magnetView)
  {
    this.magnetView = magnetView;
  }

  public final void onAnimationCancel(Animator animation)
  {
    // Clearing both update listeners and plain listeners, this one included, stops any further
    // callbacks from reaching them through this animator.
    this.magnetView.animator.removeAllUpdateListeners();
    this.magnetView.animator.removeAllListeners();
    FloatingMagnetView.snapCancelled(this.magnetView);
  }

  public final void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);

    Log.d("SDF002", "onAnimationEnd");

    // updateX pushes the shared window params to WindowManager, so the magnet view must already
    // have been attached by FloatingView.add.
    FloatingView.get(MLSDK.getInstance().getContext()).updateX(0);

    // A "korea_slg" loginMode in the magnet view's prefs selects icon_menu_1_slg; missing prefs or
    // any other mode select icon_menu_1. Either way alpha goes back to 0.5, the same idle look
    // that FloatingView.add sets.
    if ((this.magnetView.prefs == null) || (!this.magnetView.prefs.getString("loginMode", "").equals("korea_slg")))
    {
      if (FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage() != null)
      {
        FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1"));
        FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setAlpha(0.5F);
      }
    }
    else if (FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage() != null)
    {
      FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1_slg"));
      FloatingView.get(MLSDK.getInstance().getContext()).getFloatImage().setAlpha(0.5F);
    }
  }
}
