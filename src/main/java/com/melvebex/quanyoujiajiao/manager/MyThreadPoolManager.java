/*
 * Keeps one shared ThreadPoolExecutor, built on the first execute call; cancel removes a task only
 * while it is still waiting in the queue.
 */
package com.melvebex.quanyoujiajiao.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyThreadPoolManager {

	private static MyThreadPoolManager instance;
	private ThreadPoolExecutor mExecutor;

	private MyThreadPoolManager() {
	}

	public synchronized static MyThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new MyThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable r) {
		// Because the deque is unbounded, tasks wait in the queue once five threads are busy, so
		// the pool never grows toward its maximum of 10.
		if (mExecutor == null) {
			// 5 核心池内的线程
			// 10 整个池诶内的线程
			// 1 时间
			// TimeUnit.SECONDS 时间单位
			// 阻塞队列
			// Executors.defaultThreadFactory() 实例化线程的工厂
			// AbortPolicy 拒绝策略：任务被拒绝时抛出异常
			mExecutor = new ThreadPoolExecutor(5, 10, 1, TimeUnit.SECONDS,
					new LinkedBlockingDeque<Runnable>(),
					Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
		}
		mExecutor.execute(r);
	}

	public void cancel(Runnable r) {
		if (mExecutor != null) {
			mExecutor.getQueue().remove(r);
		}
	}
}
