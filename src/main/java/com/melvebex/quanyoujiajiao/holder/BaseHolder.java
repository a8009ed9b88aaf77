package com.melvebex.quanyoujiajiao.holder;

import android.view.View;

/**
 * 一个界面的操作封装到一个holder对象
 * 所有holder对象的基类
 */
public abstract class BaseHolder<T> {

	/**
	 * 当前item对应的view对象，一定要把Holder对象对视图绑定在一起
	 */
	public View mRootView;
	public T mData;
	protected int mPosition;//item条目位置
	/**
	 * initView runs inside this constructor, before subclass field initialisers and constructor
	 * bodies. Subclass constructor arguments are therefore still unset inside initView.
	 */
	public BaseHolder(){
		//实例化视图对象，1加载布局，2.引用孩子指向的对象
		mRootView = initView();//抽象方法，由子类实现，加载布局
		//把view对象和holder绑定在一起
		mRootView.setTag(this);//此处的this就是BaseHolder对象
	}
	/**
	 * 由孩子实现，实例化布局文件，实例化操作对等的对象
	 * @return 孩子实例化操作对象的
	 */
	public abstract View initView();
	/**
	 * 绑定数据
	 */
	public void setData(T t,int position){
		//刷新布局
		mPosition=position;
		mData=t;
		refreshView();
	}
	public abstract void refreshView();
	
}
