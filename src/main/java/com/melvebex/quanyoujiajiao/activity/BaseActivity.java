/*
 * Base for screens that load data behind a LoadingPage. onCreate fixes portrait orientation,
 * registers the activity with App and tints the status bar on API 19 and above. It then builds an
 * anonymous LoadingPage whose hooks call the subclass's actrueCreateSuccessView, init and
 * actrueLoadData. Subclasses fetch data in actrueLoadData and report the outcome through
 * getDataSuccess, getDataFailer or getDataIng, each of which sets the page's mCurrentState and
 * calls showRightPage. onDestroy undoes the App registration, and onResume and onPause forward to
 * the analytics agent.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.SystemBarTintManager;
import com.melvebex.quanyoujiajiao.view.LoadingPage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class BaseActivity extends Activity
{
  protected LoadingPage loadingPage;
  protected View successView;
  /**
   * Stays null below API 19, so callers of getTintManager must null-check it.
   */
  protected SystemBarTintManager tintManager;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // user portrait orientation
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    App.addGlobalActivity(this);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
    {
      // translucent status bar, tinted by SystemBarTintManager
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      this.tintManager = new SystemBarTintManager(this);
      this.tintManager.setStatusBarTintEnabled(true);
      this.tintManager.setTintColor(Color.parseColor("#fa8e28"));
    }
    this.loadingPage = new LoadingPage(this)
    {
      public View createSuccessView()
      {
        // Caches the subclass view so initSuccessView can tell whether one was made.
        BaseActivity.this.successView = BaseActivity.this.actrueCreateSuccessView();
        return BaseActivity.this.successView;
      }

      public void initSuccessView()
      {
        // init runs only when the subclass returned a non-null view.
        if (BaseActivity.this.successView != null)
        {
          BaseActivity.this.setContentView(BaseActivity.this.loadingPage);
          BaseActivity.this.init();
        }
      }

      public void onLoad()
      {
        BaseActivity.this.actrueLoadData();
      }
    };
    this.loadingPage.loadData();
    setContentView(this.loadingPage);
    MobclickAgent.setDebugMode(true);
    MobclickAgent.openActivityDurationTrack(false);
  }

  public abstract View actrueCreateSuccessView();

  public abstract void actrueLoadData();

  /**
   * Maps a load result to a state: null gives LOAD_ERROR and an empty List gives LOAD_EMPTY.
   * Anything else gives LOAD_SUCCESS, whether it is a non-empty List or a non-List object such as
   * a String.
   */
  public LoadingPage.ResultState checkData(Object obj)
  {
    if (obj != null)
    {
      if (obj instanceof List)
      {
        List data = (List)obj;
        if (data.isEmpty())
          return LoadingPage.ResultState.LOAD_EMPTY;
      }
      return LoadingPage.ResultState.LOAD_SUCCESS;
    }
    return LoadingPage.ResultState.LOAD_ERROR;
  }

  public void getDataFailer()
  {
    this.loadingPage.mCurrentState = LoadingPage.ResultState.LOAD_ERROR.getState();
    this.loadingPage.showRightPage();
  }

  public void getDataIng(Object obj)
  {
    this.loadingPage.mCurrentState = checkData(obj).getState();
    this.loadingPage.showRightPage();
  }

  public void getDataSuccess()
  {
    this.loadingPage.mCurrentState = LoadingPage.ResultState.LOAD_SUCCESS.getState();
    this.loadingPage.showRightPage();
  }

  public SystemBarTintManager getTintManager()
  {
    return this.tintManager;
  }

  public abstract void init();

  protected void onDestroy()
  {
    super.onDestroy();
    // Pairs with the addGlobalActivity call in onCreate.
    App.globalActivityRemove(this);
  }

  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
