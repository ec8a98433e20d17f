/*
 * Runs the commands on a plain Thread and uses a Handler on the constructing thread's looper to
 * bring the start and end back, so the callback runs there. startTask posts the start message
 * before building commands. Because both messages go to the same Handler in order, onStartConnect
 * comes before the end, whether that end comes from the thread or from a -100 failure.
 */
package com.peltelix.network.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.task.parse.ResponseResult;

public class HttpConnectThread<T, R> extends BaseHttpConnectTask<T, R> implements Handler.Callback{
	protected static final int MSG_CONNECT_START = 1;
	protected static final int MSG_CONNECT_END = 2;
	protected Handler mHandler = null;
	protected HttpRequestThread mHttpRequestThread = null;
	/**
	 * @param context
	 * 		ActivityContext
	 */
	public HttpConnectThread(Context context) {
		this(context, null);
	}
	/**
	 * @param context
	 * 		ActivityContext
	 * @param httpConnectCallback
	 * 		请求接口返回数据监听
	 */
	public HttpConnectThread(Context context,
			HttpConnectCallback<R> httpConnectCallback) {
		super(context, httpConnectCallback);
		// new Handler(this) binds to the current thread's Looper, so this object must be built on
		// a thread that has one.
		mHandler = new Handler(this);
	}
	
	private boolean isAlive(){
		if(mHttpRequestThread == null){
			return false;
		}
		return mHttpRequestThread.isAlive();
	}
	
	private void sendResultMessage(ResponseResult<R> result){
		 mHandler.obtainMessage(MSG_CONNECT_END, result).sendToTarget();
	}

	/**
	 * Posts a -100 end, so it follows the start that startTask posted before it.
	 */
	private void sendFailureMessage(){
		ResponseResult<R> result = new ResponseResult<R>();
		result.setStatusCode(-100);
		sendResultMessage(result);
	}

	@Override
	protected void cancel() {
		if(mHttpRequestThread == null){
			return;
		}
		mHttpRequestThread.interrupt();
	}
	@Override
	public AsyncTask.Status getTaskStatus() {
		if(mHttpRequestThread == null){
			return AsyncTask.Status.FINISHED;
		}
		// A thread still in the NEW state also reports RUNNING.
		if(isAlive() || mHttpRequestThread.getState() == Thread.State.NEW){
			return AsyncTask.Status.RUNNING;
		}
		return AsyncTask.Status.FINISHED;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CONNECT_START:
			onPreExecute();
			break;
		case MSG_CONNECT_END:
			ResponseResult<R> result = (ResponseResult<R>)msg.obj;
			if(result != null){
				onPostExecute(result.getStatusCode(), result.getErrMsg(), result.getHeader(), result.getResult());
			}else{
				onPostExecute(mHttpClientRequest.getHttpResultCode(), "", null, null);
			}
			break;
		default:
			break;
		}
		// Returning false lets the plain Handler run its own handleMessage, which does nothing.
		return false;
	}
	@Override
	protected void start() {
	
		// The thread object is kept, so calling start again after it has finished makes
		// Thread.start throw IllegalThreadStateException. startTask catches that and posts a -100
		// end.
		if(mHttpRequestThread == null){
			mHttpRequestThread = new HttpRequestThread();
		}
		mHttpRequestThread.start();
	}
	
	public void startTask(T... commandsOrRequestInfo) {
		// While an earlier run is still going, the call is ignored and no callback fires.
		if(isAlive()){
			return;
		}
		
		mHandler.sendEmptyMessage(MSG_CONNECT_START);
		
		try {
			mCommands = createCmds(HttpCommand.class, commandsOrRequestInfo);
			if(mCommands.isEmpty()){
				sendFailureMessage();
				return;
			}
			
			start();
		} catch (Exception e) {
			sendFailureMessage();
		}
	}
	
	private class HttpRequestThread extends Thread{
		@Override
		public void run() {
			// Runs off the Handler's thread; the result, possibly null, is posted back for
			// handleMessage.
			ResponseResult<R> result = doInBackground(mCommands);
			sendResultMessage(result);
		}
	}
	
}
