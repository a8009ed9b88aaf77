/*
 * Shows a lock-screen hint with the app icon and a fixed new-message text, and wakes the device
 * when the screen is off. BaseActivity drives setup: actrueLoadData reports success at once,
 * actrueCreateSuccessView inflates the layout, and init binds views, wakes the screen, sets window
 * flags and fills the hint. The wake lock in field wl is shared by init, onNewIntent, onResume and
 * onPause, so it is held only while the activity is in front. onNewIntent repeats the wake, flag
 * and icon steps when another launch reaches the existing instance, and tapping the hint opens
 * SystemMessageCenterActivity.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class DesktopHintActivity extends BaseActivity
  implements View.OnClickListener
{
  private LinearLayout desk_top_hint;
  private ImageView mImageView;
  private TextView tv_message;
  private PowerManager.WakeLock wl;
  private Window win = null;

  /**
   * Draws the icon stretched into a square of the platform app icon size, converted to whole
   * pixels by the cast. The aspect ratio is not kept: a 96x48 source drawn into a 48x48 target is
   * squeezed horizontally by half. Filtering plus dithering smooth the resampling.
   */
  private Bitmap scaleToAppIconSize(Bitmap icon)
  {
    int iconSize = (int)getResources().getDimension(android.R.dimen.app_icon_size);
    Bitmap scaledIcon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(scaledIcon);
    Paint iconPaint = new Paint();
    iconPaint.setDither(true);
    iconPaint.setFilterBitmap(true);
    Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
    Rect dst = new Rect(0, 0, iconSize, iconSize);
    canvas.drawBitmap(icon, src, dst, iconPaint);
    return scaledIcon;
  }

  /**
   * Returns the drawable's backing bitmap, or null for any drawable that is not a BitmapDrawable.
   */
  private Bitmap getResIcon(Resources res, int resId)
  {
    Drawable icon = res.getDrawable(resId);
    if (icon instanceof BitmapDrawable)
    {
      return ((BitmapDrawable)icon).getBitmap();
    }
    return null;
  }

  private void initOnclickListener()
  {
    this.desk_top_hint.setOnClickListener(this);
  }

  /**
   * Asks the system to dismiss the keyguard, which may prompt for the user's credentials, and only
   * logs the result. The message center is started right away rather than from the callback.
   */
  public void IntoSystemMessage()
  {
    KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
    KeyguardManager.OnKeyguardExitResult keyguardExitResultListener = new KeyguardManager.OnKeyguardExitResult()
    {
      public void onKeyguardExitResult(boolean success)
      {
        if (success)
        {
          System.out.println("successfull to do Keyguard exit");
          return;
        }
        System.out.println("fail to do Keyguard exit");
      }
    };
    keyguardManager.exitKeyguardSecurely(keyguardExitResultListener);
    Intent intent = new Intent(UiUtils.getContext(), SystemMessageCenterActivity.class);
    startActivity(intent);
  }

  public void actrueLoadData()
  {
    // No data is fetched here; the page is marked successful at once.
    getDataSuccess();
  }

  public View actrueCreateSuccessView()
  {
    return UiUtils.inflateView(R.layout.desktop_hint_activity);
  }

  public void init()
  {
    // Views must be bound before the listener is set and before the icon and text are filled
    // below.
    initView();
    System.out.println("进入初始函数1");
    System.out.println("进入初始函数2");
    initOnclickListener();
    System.out.println("进入初始函数3");
    this.win = getWindow();
    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    // A lock is created only when the screen is off, so wl stays null otherwise and onResume and
    // onPause skip it.
    if (!pm.isScreenOn())
    {
      // wakes the screen up when acquired
      this.wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
      // not counted: the acquire in onResume adds no hold, so the one release in onPause frees it
      this.wl.setReferenceCounted(false);
      this.wl.acquire();
    }
    // show over the lock screen, dismiss the keyguard, turn and keep the screen on
    this.win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Clears the status bar tint so the window shows through behind it (there is none up to API 18).
    if (getTintManager() != null)
    {
      getTintManager().setTintAlpha(0.0F);
      getTintManager().setTintColor(Color.parseColor("#00000000"));
    }
    String serverMessage = "你有一条新的消息，请注意查收。";
    System.out.println("进入初始函数2");
    Drawable appIcon = null;
    try
    {
      // Requests the own package's icon. A NameNotFoundException is swallowed, leaving appIcon
      // null so the check below falls back to the launcher resource.
      appIcon = getPackageManager().getApplicationIcon("com.melvebex.quanyoujiajiao");
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    Bitmap icon;
    if (appIcon instanceof BitmapDrawable)
      icon = ((BitmapDrawable)appIcon).getBitmap();
    else
      icon = getResIcon(getResources(), R.drawable.ic_launcher);
    this.mImageView.setImageBitmap(scaleToAppIconSize(icon));
    this.tv_message.setText(serverMessage);
    System.out.println("状态栏消息init" + serverMessage);
    // Registers with App's instance list, in addition to the static registration made in
    // BaseActivity.onCreate.
    App.getInstance().addActivity(this);
  }

  public void initView()
  {
    this.mImageView = (ImageView)findViewById(R.id.hint_image);
    this.tv_message = (TextView)findViewById(R.id.hint_text);
    this.desk_top_hint = (LinearLayout)findViewById(R.id.desk_top_hint);
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    // Only the hint container has this listener, so other ids fall through unhandled.
    case R.id.desk_top_hint:
      IntoSystemMessage();
      break;
    default:
      break;
    }
  }

  protected void onDestroy()
  {
    System.out.println("onDestroy");
    super.onDestroy();
  }

  public void onPause()
  {
    super.onPause();
    System.out.println("进入OnPause1");
    if (this.wl != null)
    {
      System.out.println("进入OnPause21");
      // Frees the screen hold whenever the activity leaves the foreground.
      this.wl.release();
    }
  }

  public void onResume()
  {
    super.onResume();
    System.out.println("onResume1");
    if (this.wl != null)
    {
      System.out.println("onResume2");
      // Re-acquires the lock that onPause released, so the screen is held again on return.
      this.wl.acquire();
    }
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    System.out.println("进入onNewIntent:");
    // Makes later getIntent calls return this newest intent instead of the one that created the
    // activity.
    setIntent(intent);
    PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
    if (!pm.isScreenOn())
    {
      // the lock of an earlier intent may still be held: let it go before it is replaced
      if (this.wl != null)
      {
        this.wl.release();
      }
      this.wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
      this.wl.setReferenceCounted(false);
      this.wl.acquire();
    }

    // Uses the window cached by init, so init must have run on this instance first.
    this.win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (getTintManager() != null)
    {
      getTintManager().setTintAlpha(0.0F);
      getTintManager().setTintColor(Color.parseColor("#00000000"));
    }
    // Same fixed text as in init; nothing is read from the new intent.
    String serverMessage = "你有一条新的消息，请注意查收。";
    Drawable appIcon = null;
    try
    {
      appIcon = getPackageManager().getApplicationIcon("com.melvebex.quanyoujiajiao");
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    Bitmap icon;
    if (appIcon instanceof BitmapDrawable)
      icon = ((BitmapDrawable)appIcon).getBitmap();
    else
      icon = getResIcon(getResources(), R.drawable.ic_launcher);
    this.mImageView.setImageBitmap(scaleToAppIconSize(icon));
    this.tv_message.setText(serverMessage);
    System.out.println("状态栏消息onNewIntent:" + serverMessage);
  }
}
