/*
 * Adapts HttpRequestRunableUtils to Runnable so the pool's executor can run it. Every call is
 * forwarded to that one helper, and run does the requests on the executor thread. The status,
 * canceled and stop methods are synchronized on this wrapper.
 */
package com.peltelix.network.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peltelix.network.http.cmd.IHttpCommand;

class HttpRequestRunnable<R> implements IHttpConnectTask<IHttpCommand, R>, Runnable{
	private HttpRequestRunableUtils<R> mHttpRequestRunableUtils = null;

	public HttpRequestRunnable(Context context){
		this(context, null);
	}

	public HttpRequestRunnable(Context context, HttpConnectCallback<R> httpConnectCallback) {
		mHttpRequestRunableUtils = new HttpRequestRunableUtils<R>(context, httpConnectCallback);
	}


	/**
	 * 获取任务ID
	 * @return
     */
	public String getId(){
		// The id is this wrapper's identity hash written in decimal, for example 12345 becomes
		// "12345". The pool uses it as the key in its task map.
		return super.hashCode()+"";
	}

	/**
	 * 获取任务状态
	 */
	@Override
	public synchronized AsyncTask.Status getTaskStatus() {
		return mHttpRequestRunableUtils.getTaskStatus();
	}

	/**
	 * 是否取消任务
	 */
	@Override
	public synchronized boolean isCanceled() {
		return mHttpRequestRunableUtils.isCanceled();
	}

	/**
	 * 开始执行
	 */
	@Override
	public void run() {
		// Blocks the executor thread until every request and the parse have finished; the callback
		// is then reached through the helper's Handler.
		mHttpRequestRunableUtils.run();
	}

	/**
	 * 请求回调监听
	 * @param httpConnectCallback
     */
	@Override
	public void setHttpConnectCallback(
			HttpConnectCallback<R> httpConnectCallback) {
		mHttpRequestRunableUtils.setHttpConnectCallback(httpConnectCallback);
	}

	/**
	 * 设置响应解析器
	 * @param responseParse
     */
	@Override
	public void setHttpResponseParse(IHttpResponseParse<R> responseParse) {
		mHttpRequestRunableUtils.setHttpResponseParse(responseParse);
	}

	/**
	 * 开始任务
	 * @param commandsOrRequestInfo
     */
	@Override
	public void startTask(IHttpCommand... commandsOrRequestInfo) {
		mHttpRequestRunableUtils.startTask(commandsOrRequestInfo);
	}

	/**
	 * 取消任务
	 */
	@Override
	public synchronized boolean stop() {
		return mHttpRequestRunableUtils.stop();
	}
}
