/*
 * Stacks a loading view, an error view, an empty view and a lazily created success view in one
 * FrameLayout, and shows just the one that matches mCurrentState. loadData() moves the page to
 * loading and calls the subclass's onLoad(). For the page to leave the loading view, mCurrentState
 * has to be set to a ResultState value and showRightPage() called again.
 */
package com.melvebex.quanyoujiajiao.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 各种状态的界面布局
 */
public abstract class LoadingPage extends FrameLayout{

	/**
	 * These are the state codes. Unload and loading both display the loading view.
	 */
	private static int state_unload = 0;// 未加载
	private static int state_loading = 1;// 正在加载
	private static int state_error = 2;// 加载失败
	private static int state_empty = 3;// 加载成功,没数据的界面
	private static int state_success = 4;//成功的界面;
	public int mCurrentState=state_unload;
	private View mLoadingView;
	private View mErrorView;
	private View mEmptyView;
	private View mSuccessView;
	public  abstract View createSuccessView();
	public  abstract void initSuccessView();

	/**
	 * initView() adds the three status views in order. The success view is added later, so it sits
	 * on top in the frame.
	 */
	public LoadingPage(Context context) {
		super(context);
		setClipToPadding(false); 
		setFitsSystemWindows(true); 
		initView();

	}

	/**
	 * 在构造函数中加载
	 */
	private void initView() {
		if (mLoadingView == null) {
			mLoadingView = createLoadingView();
			addView(mLoadingView);
		}
		if (mErrorView == null) {
			mErrorView = createErrorView();
			addView(mErrorView);
		}
		if (mEmptyView == null) {
			mEmptyView = createEmptyView();
			addView(mEmptyView);
		}
		showRightPage();
	}
	/**
	 * 根据当前状态确定显示哪个页面;
	 * 需要先调用createLoadingView(),createErrorView(),createEmptyView()
	 */
	public void showRightPage() {

		// Each status view is shown for exactly one state, except the loading view, which covers
		// two. GONE removes hidden views from layout.
		mLoadingView.setVisibility(mCurrentState == state_loading||mCurrentState == state_unload ? View.VISIBLE: View.GONE);
		mErrorView.setVisibility(mCurrentState == state_error ? View.VISIBLE: View.GONE);
		mEmptyView.setVisibility(mCurrentState == state_empty ? View.VISIBLE: View.GONE);
		// The success view is created only on the first visit to the success state. If
		// createSuccessView() returns null, the next success visit tries again.
		if(mSuccessView==null&&mCurrentState==state_success){
			mSuccessView=	createSuccessView();
			if(mSuccessView!=null){
				addView(mSuccessView);
			}
		} 
		// initSuccessView() runs on every showRightPage() call while in success, not only once.
		if(mSuccessView!=null){
			if(mCurrentState==state_success){
				initSuccessView();
			}
			mSuccessView.setVisibility(mCurrentState == state_success ? VISIBLE:GONE);
			
		}
	}
	/**
	 * 加载网络数据,并校验判断
	 */
	public void loadData() {
		
		// From any state except loading, this sets loading, shows the loading view and calls
		// onLoad(). While loading, a second call does nothing. Nothing in this class calls
		// showRightPage() after onLoad().
		if(mCurrentState !=state_loading){
			mCurrentState=state_unload;
		}
		if(mCurrentState == state_unload ){
			mCurrentState=state_loading;
			showRightPage();
			onLoad();//加载数据
		}
		
	}
	
	/**
	 * 获取网络给的状态;
	 */
	public enum  ResultState{
		/**
		 * getState() gives the int to store in mCurrentState.
		 */
		LOAD_SUCCESS(state_success),LOAD_ERROR(state_error),LOAD_EMPTY(state_empty);
		int state;
		private ResultState(int state) {
			this.state=state;
		}
		public int getState(){
			return state;
		}
	}
	private View createLoadingView() {
		return UiUtils.inflateView(R.layout.my_loading_view);
	}
	private View createErrorView() {
		View errView =  UiUtils.inflateView(R.layout.error_view);
		// The retry button restarts loading from the error state through loadData().
		errView.findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();//重新请求加载数据
			}
		});
		return errView;
	}
	private View createEmptyView() {
		return UiUtils.inflateView(R.layout.empty_view);
	}

	public abstract void onLoad();

}
