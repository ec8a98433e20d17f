package com.peltelix.network.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.parse.SimpleHttpResponseParse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a fixed thread pool and tracks each one by id until it finishes or is
 * cancelled.
 */
public class HttpConnectPool {
	private ExecutorService mExecutorService = null;
	private Map<String, HttpRequestRunnable> mTasks = Collections.synchronizedMap(new HashMap<String, HttpRequestRunnable>());
	private Context mContext = null;

	public HttpConnectPool(Context context, int threadCount){
		this.mContext = context;
		// Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
		// less.
		mExecutorService = Executors.newFixedThreadPool(threadCount);
	}
	
	/**
	 * 移除任务
	 * @param taskId
	 */
	private void remove(String taskId){
		mTasks.remove(taskId);
	}

	/**
	 * 取消任务
	 * @param taskId
	 */
	public void cancel(String taskId){
		HttpRequestRunnable runnable = mTasks.get(taskId);
		// Removed before stopping so the id is gone even if stop fails partway.
		remove(taskId);
		if (runnable != null) {
			runnable.stop();
		}
	}

	/**
	 * 获取线程状态
	 * @param taskId 线程ID
	 * @return
     */
	public AsyncTask.Status getTaskStatus(String taskId){
		HttpRequestRunnable runnable = mTasks.get(taskId);
		if(runnable == null){
			// Unknown ids, including finished, cancelled or removed ones, report FINISHED.
			return AsyncTask.Status.FINISHED;
		}
		return runnable.getTaskStatus();
	}
	
	public <R>String request(HttpConnectCallback<R> httpConnectCallback, final IHttpResponseParse<R> responseParse, final IHttpCommand...commandsOrRequestInfo) {
		HttpRequestRunnable<R> runnable = new HttpRequestRunnable<R>(mContext);
		runnable.setHttpResponseParse(responseParse);
		// startTask runs before the wrapping callback is set; its start and a -100 end for an empty
		// or failing command list are posted, so they reach that callback. Such a task still goes
		// to the executor.
		runnable.startTask(commandsOrRequestInfo);
		
		String id = runnable.getId();
		// The id comes from the runnable's identity hash, so two live tasks may share an id and
		// overwrite each other in mTasks.
		runnable.setHttpConnectCallback(new PoolHttpConnectCallback<R>(id, httpConnectCallback));
		mTasks.put(id, runnable);

		mExecutorService.submit(runnable);
		
		return id;
	}
	/**
	 * 提交请求到线程池中
	 * @param httpConnectCallback 当前请求回调
	 * @param resultCls 返回类型
	 * @param commandsOrRequestInfo  请求列表
	 * @param <T>
	 * @return
	 */
	public <T, R>String request(HttpConnectCallback<R> httpConnectCallback, final Class<R> resultCls, final IHttpCommand...commandsOrRequestInfo) {
		return request(httpConnectCallback, new SimpleHttpResponseParse<R>(resultCls), commandsOrRequestInfo);
	}
	/**
	 * 提交请求到线程池中
	 * @param httpConnectCallback 当前请求回调
	 * @param commandsOrRequestInfo  请求列表
	 * @param <T>
	 * @param <R>
	 * @return
	 */
	public <T, R>String request(HttpConnectCallback<R> httpConnectCallback, final IHttpCommand...commandsOrRequestInfo) {
		return request(httpConnectCallback, (IHttpResponseParse<R>)null, commandsOrRequestInfo);
	}

	/**
	 * 提交请求到线程池中
	 * @param responseParse 返回数据实体转换类
	 * @param commandsOrRequestInfo 请求内容集合
	 * @param <T>
	 * @param <R>
	 * @return
	 */
	public <T, R>String request(final IHttpResponseParse<R> responseParse, final IHttpCommand...commandsOrRequestInfo) {
		return request(null, responseParse, commandsOrRequestInfo);
	}

	/**
	 * 提交请求到线程池中
	 * @param resultCls 返回数据实体转换类
	 * @param commandsOrRequestInfo 请求内容集合
	 * @param <T>
	 * @param <R>
	 * @return
	 */
	public <T, R>String request(final Class<R> resultCls, final IHttpCommand...commandsOrRequestInfo) {
		return request(null, new SimpleHttpResponseParse<R>(resultCls), commandsOrRequestInfo);
	}

	/**
	 * 提交请求到线程池中
	 * @param commandsOrRequestInfo 请求内容集合
	 * @param <T>
	 * @param <R>
	 * @return
	 */
	public <T, R>String request(final IHttpCommand...commandsOrRequestInfo) {
		return request((HttpConnectCallback<R>)null, (IHttpResponseParse<R>)null, commandsOrRequestInfo);
	}

	/**
	 * 停止请求
	 */
	public void shutdown(){
		mTasks.clear();
		// shutdownNow interrupts running workers; the pool cannot accept new requests afterwards.
		mExecutorService.shutdownNow();
	}

	/**
	 * Removes the task from the pool when it finishes, then forwards to the caller's callback if
	 * one was given, with the headers when that callback takes them.
	 */
	private class PoolHttpConnectCallback <R> extends AbsHttpHeadConnectCallback<R>{
		private HttpConnectCallback<R> mCallback = null;
		private String mTaskId = "";
		public PoolHttpConnectCallback(String taskId, HttpConnectCallback<R> callback){
			this.mCallback = callback;
			this.mTaskId = taskId;
		}
		@Override
		public void onConnectFinish(int statusCode, String errMsg, Map<String, List<String>> header, R result) {
			remove(mTaskId);
			//完成后移除任务
			if(mCallback instanceof AbsHttpHeadConnectCallback){
				((AbsHttpHeadConnectCallback<R>) mCallback).onConnectFinish(statusCode, errMsg, header, result);
			}else if(mCallback != null){
				mCallback.onConnectFinish(statusCode, errMsg, result);
			}

		}

		@Override
		public void onStartConnect() {
			if(mCallback != null){
				mCallback.onStartConnect();
			}
		}
	}
}
