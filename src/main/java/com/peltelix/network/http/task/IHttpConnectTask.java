package com.peltelix.network.http.task;

import android.os.AsyncTask;

/**
 * http请求线程封装接口
 * @param <R>
 */
public interface IHttpConnectTask<T, R>{
	/**
	 * 获取任务状态
	 * @return
     */
	AsyncTask.Status getTaskStatus();

	/**
	 * 是否已取消
	 * @return
     */
	boolean isCanceled();

	/**
	 * 设置请求回调
	 * @param httpConnectCallback
     */
	void setHttpConnectCallback(HttpConnectCallback<R> httpConnectCallback);

	/**
	 * 设置响应解析器
	 * @param responseParse
     */
	void setHttpResponseParse(IHttpResponseParse<R> responseParse);

	/**
	 * 开始任务
	 * @param commandsOrRequestInfo
     */
	void startTask(T...commandsOrRequestInfo);

	/**
	 * 放弃访问
	 * @return
     */
	boolean stop();
}
