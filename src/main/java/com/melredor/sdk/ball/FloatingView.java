package com.melredor.sdk.ball;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
  private static FloatingView instance;
  private ImageView floatImage;
  private ImageView redImage;
  private final WindowManager.LayoutParams layoutParams;
  FloatingMagnetView magnetView;
  private SharedPreferences prefs;
  final WindowManager windowManager;
  private int x;
  private int y;
  
  private FloatingView(Context paramContext)
  {
    this.windowManager = ((WindowManager)paramContext.getSystemService(Context.WINDOW_SERVICE));
    this.layoutParams = new WindowManager.LayoutParams();
    if (paramContext != null) {
      this.prefs = paramContext.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);
    }
  }
  
  public static FloatingView get(Context paramContext)
  {
    if (instance == null)
    {
      synchronized (FloatingView.class)
      {
        if (instance == null) {
          instance = new FloatingView(paramContext);
        }
      }
    }
    return instance;
  }
  
  public FloatingView add()
  {
    Log.e("test", "add...");
    this.layoutParams.width = -2;
    this.layoutParams.height = -2;
    this.layoutParams.flags = 40;
    this.layoutParams.type = 2;
    
    this.layoutParams.gravity = 8388659;
    this.layoutParams.y = 80;
    if (SystemUtils.isFlag(MLSDK.getInstance().getContext()))
    {
      this.layoutParams.flags |= 0x400;
      SystemUtils.enableDisplayCutoutMode(this.layoutParams);
    }
    if ((this.layoutParams.gravity & 0x33) == 17) {
      SystemUtils.setCenter(this.layoutParams);
    }
    this.layoutParams.format = 1;
    synchronized (this)
    {
      if (this.magnetView == null)
      {
        FloatingMagnetView localFloatingMagnetView = new FloatingMagnetView(MLSDK.getInstance().getContext());
        if (this.floatImage == null)
        {
          this.floatImage = new ImageView(MLSDK.getInstance().getContext());
          this.floatImage.setAlpha(0.5F);
        }
        if ((this.prefs != null) && (this.prefs.getString("loginMode", "").equals("korea_slg"))) {
          this.floatImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1_slg"));
        } else {
          this.floatImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_menu_1"));
        }
        this.magnetView = localFloatingMagnetView;
        Log.d("test", "addViewToWindow...");
        if (this.redImage == null) {
          this.redImage = new ImageView(MLSDK.getInstance().getContext());
        }
        this.redImage.setBackgroundResource(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon_red_dian"));
        this.redImage.setX(this.floatImage.getX() + 20.0F);
        
        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -2);
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-2, -2);
       
        this.redImage.setLayoutParams(new WindowManager.LayoutParams());
        this.redImage.setVisibility(View.GONE);
        this.magnetView.addView(this.floatImage, localLayoutParams1);
        this.magnetView.addView(this.redImage, localLayoutParams2);
        this.windowManager.addView(this.magnetView, this.layoutParams);
      }
    }
    return this;
  }
  
  public FloatingView customView(int paramInt)
  {
    return this;
  }
  
  public FloatingView customView(FloatingMagnetView paramFloatingMagnetView)
  {
    this.magnetView = paramFloatingMagnetView;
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
  
  public FloatingView icon(int paramInt)
  {
    return this;
  }
  
  public FloatingView layoutParams(ViewGroup.LayoutParams paramLayoutParams)
  {
    return this;
  }
  
  public FloatingView listener(MLFloatClickListener paramMLFloatClickListener)
  {
    if (this.magnetView != null) {
      this.magnetView.setMagnetViewListener(paramMLFloatClickListener);
    } else {
      Log.e("MLSDK", "mEnFloatingView is null");
    }
    return this;
  }
  
  public FloatingView remove()
  {
    new Handler(Looper.getMainLooper()).post(new RemoveViewRunnable(this));
    return this;
  }
  
  public void updateX(int paramInt)
  {
    this.layoutParams.x = (this.x = paramInt);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
  
  public void updateXY(int paramInt1, int paramInt2)
  {
    this.layoutParams.x = (this.x = paramInt1);
    this.layoutParams.y = (this.y = paramInt2);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
  
  public void updateY(int paramInt)
  {
    this.layoutParams.y = (this.y = paramInt);
    this.windowManager.updateViewLayout(this.magnetView, this.layoutParams);
  }
}
