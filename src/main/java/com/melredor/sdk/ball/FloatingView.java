/*
 * Manages one floating menu icon drawn over the app through WindowManager. A lazily created
 * singleton holds a FloatingMagnetView container with the icon and a hidden red badge image. add
 * builds and attaches that container once, and the update methods move it by rewriting one shared
 * layout-params object and re-applying it. listener forwards a click listener to the container,
 * and remove hands removal to the main thread. The loginMode value in the "AccountVists"
 * preferences picks one of two icon drawables.
 */
package com.melredor.sdk.ball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ball.utils.SystemUtils;

public class FloatingView
  implements IFloatingView
{
  /**
   * Created by the first call to get; later calls ignore their context argument.
   */
  private static FloatingView instance;
  private ImageView floatImage;
  private ImageView redImage;
  /**
   * One params object is shared by add and every update method, so moving the window keeps the
   * flags, gravity and format set in add.
   */
  private final WindowManager.LayoutParams layoutParams;
  FloatingMagnetView magnetView;
  private SharedPreferences prefs;
  final WindowManager windowManager;
  /**
   * Cached copies of the last position written through the update methods. They start at 0 and are
   * not read back from the window, so getY stays 0 after add even though the window itself starts
   * at y 80.
   */
  private int x;
  private int y;
  
  private FloatingView(Context context)
  {
    // The window manager and the "AccountVists" preferences both come from the first context
    // passed to get; add reads the loginMode key from those preferences.
    this.windowManager = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
    this.layoutParams = new WindowManager.LayoutParams();
    if (context != null) {
      this.prefs = context.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
    }
  }
  
  public static FloatingView get(Context context)
  {
    // The outer test skips locking once the instance exists. The inner test keeps two threads that
    // both passed the first test from each building an instance.
    if (instance == null)
    {
      synchronized (FloatingView.class)
      {
        if (instance == null) {
          instance = new FloatingView(context);
        }
      }
    }
    return instance;
  }
  
  public FloatingView add()
  {
    Log.e("test", "add...");
    // The window wraps its content and is neither touch-modal nor focusable, so touches outside
    // the icon and key input go to the app window beneath.
    this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
    this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    
    // With START|TOP gravity the x and y fields are offsets from the top-left corner, so the icon
    // starts at the left edge, 80 pixels down.
    this.layoutParams.gravity = Gravity.START | Gravity.TOP;
    this.layoutParams.y = 80;
    // When the host is full screen, the overlay also gets the full-screen flag, and SystemUtils
    // adjusts its display-cutout setting.
    if (SystemUtils.isFullScreen(MLSDK.getInstance().getContext()))
    {
      this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
      SystemUtils.enableDisplayCutoutMode(this.layoutParams);
    }
    if ((this.layoutParams.gravity & 0x33) == Gravity.CENTER) {
      SystemUtils.setCenter(this.layoutParams);
    }
    this.layoutParams.format = PixelFormat.RGBA_8888;
    // Under this lock the container is built and attached only while magnetView is null. Later
    // calls still rewrite the layoutParams fields but do not attach anything or re-apply them.
    synchronized (this)
    {
      if (this.magnetView == null)
      {
        FloatingMagnetView newMagnetView = new FloatingMagnetView(MLSDK.getInstance().getContext());
        // The icon and badge images are created only if absent, so a rebuilt container reuses the
        // existing ImageViews.
        if (this.floatImage == null)
        {
          this.floatImage = new ImageView(MLSDK.getInstance().getContext());
          this.floatImage.setAlpha(0.5F);
        }
        // A "korea_slg" loginMode picks icon_menu_1_slg; any other value, or missing prefs, picks
        // icon_menu_1.
        if ((this.prefs != null) && (this.prefs.getString("loginMode", "").equals("korea_slg"))) {
          this.floatImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1_slg"));
        } else {
          this.floatImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1"));
        }
        this.magnetView = newMagnetView;
        Log.d("test", "addViewToWindow...");
        if (this.redImage == null) {
          this.redImage = new ImageView(MLSDK.getInstance().getContext());
        }
        this.redImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_red_dian"));
        // The badge sits 20 pixels right of the icon's x and stays GONE until a caller makes it
        // visible through getRedImage.
        this.redImage.setX(this.floatImage.getX() + 20.0F);
        
        FrameLayout.LayoutParams floatImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams redImageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
       
        this.redImage.setLayoutParams(new WindowManager.LayoutParams());
        this.redImage.setVisibility(View.GONE);
        // The icon is added first and the badge second, so the frame draws the badge on top of the
        // icon.
        this.magnetView.addView(this.floatImage, floatImageParams);
        this.magnetView.addView(this.redImage, redImageParams);
        // The update methods apply layoutParams to this attached container, so they should only
        // run after this attachment has happened.
        this.windowManager.addView(this.magnetView, this.layoutParams);
      }
    }
    return this;
  }
  
  public FloatingView customView(int layoutId)
  {
    return this;
  }
  
  /**
   * Only the reference is replaced: add then skips building its own container, and the replacement
   * is not attached to the window here.
   */
  public FloatingView customView(FloatingMagnetView magnetView)
  {
    this.magnetView = magnetView;
    return this;
  }
  
  public ImageView getFloatImage()
  {
    return this.floatImage;
  }
  
  public ImageView getRedImage()
  {
    return this.redImage;
  }
  
  public FloatingMagnetView getView()
  {
    return this.magnetView;
  }
  
  public int getX()
  {
    return this.x;
  }
  
  public int getY()
  {
    return this.y;
  }
  
  public FloatingView icon(int resId)
  {
    return this;
  }
  
  public FloatingView layoutParams(ViewGroup.LayoutParams params)
  {
    return this;
  }
  
  /**
   * Takes effect only once a container exists, from add or customView; before that the listener is
   * dropped and an error is logged.
   */
  public FloatingView listener(MLFloatClickListener listener)
  {
    if (this.magnetView != null) {
      this.magnetView.setMagnetViewListener(listener);
    } else {
      Log.e("MLSDK", "mEnFloatingView is null");
    }
    return this;
  }
  
  public FloatingView remove()
  {
    // Removal runs later on the main thread through RemoveViewRunnable; this method returns at
    // once and does not clear magnetView.
    new Handler(Looper.getMainLooper()).post(new RemoveViewRunnable(this));
    return this;
  }
  
  public void updateX(int x)
  {
    // The position is written to both the cache and the shared params, then the whole params
    // object is re-applied. For example, updateX(0) from the snap listener leaves the window's y
    // at its current value, which is 80 right after add.
    this.layoutParams.x = (this.x = x);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
  
  public void updateXY(int x, int y)
  {
    this.layoutParams.x = (this.x = x);
    this.layoutParams.y = (this.y = y);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
  
  public void updateY(int y)
  {
    this.layoutParams.y = (this.y = y);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
}
