/*
 * Reacts to the end of a splash animation by calling SplashActivity.access$13100 with the stored
 * activity; start and repeat events are ignored.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener
  implements Animation.AnimationListener
{
  final SplashActivity splashActivity;
  
  SplashAnimationListener(SplashActivity splashActivity)
  {
    this.splashActivity = splashActivity;
  }
  
  public final void onAnimationEnd(Animation paramAnimation)
  {
    SplashActivity.access$13100(this.splashActivity);
  }
  
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  public final void onAnimationStart(Animation paramAnimation) {}
}
