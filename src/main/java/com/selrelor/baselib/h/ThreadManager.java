/*
 * Builds four named thread pools when the class loads, each with its own size or priority, and all
 * of them share a callback with empty hooks; only the cache pool is reachable outside the package,
 * through getCacheThread.
 */
package com.selrelor.baselib.h;

import com.lzh.easythread.Callback;
import com.lzh.easythread.EasyThread;

/**
 * 线程管理类
 */
public final class ThreadManager {
	static final EasyThread ioThread = EasyThread.Builder.fixed(6).name
			("IO").priority(7).callback(new ThreadCallback()).build();

	static final EasyThread cacheThread = EasyThread.Builder.cacheable().name("cache").callback(new ThreadCallback()).build();
	static final EasyThread calculatorThread = EasyThread.Builder.fixed(4).name
			("calculator").priority(10).callback(new ThreadCallback()).build();
	static final EasyThread fileThread = EasyThread.Builder.fixed(4).name
			("file").priority(3).callback(new ThreadCallback()).build();

	/**
	 * Every hook is empty, so task start, completion and errors are not reported anywhere.
	 */
	static class ThreadCallback implements Callback {

		@Override
		public void onStart(Thread thread) {
		}

		@Override
		public void onCompleted(Thread thread) {
		}

		@Override
		public void onError(Thread thread, Throwable e) {

		}
	}

	public static EasyThread getCacheThread(){
		return cacheThread;
	}
}
