/*
 * Runs the commands on an Android AsyncTask. startTask builds the command list, calls onPreExecute
 * directly and executes the inner task. The inner task's background step does the requests and
 * parsing, and its post step reports through the base class. An empty list or a creation error
 * reports -100 at once without starting anything.
 */
package com.peltelix.network.http.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.task.parse.ResponseResult;

public class HttpConnectTask<T, R> extends BaseHttpConnectTask<T, R>{
	private HttpRequestAsyTask mHttpRequestAsyTask = null;
	/**
	 * @param context
	 * 		ActivityContext
	 * @param httpConnectCallback
	 * 		请求接口返回数据监听
	 */
	public HttpConnectTask(Context context, HttpConnectCallback<R> httpConnectCallback) {
		super(context, httpConnectCallback);
		// An AsyncTask can be executed only once, so each HttpConnectTask object serves a single
		// startTask.
		mHttpRequestAsyTask = new HttpRequestAsyTask(this);
	}

	@Override
	protected void cancel() {
		// cancel(true) may interrupt the background thread; AsyncTask then calls onCancelled
		// instead of onPostExecute, so no result is reported.
		mHttpRequestAsyTask.cancel(true);
	}

	@Override
	public AsyncTask.Status getTaskStatus() {
		return mHttpRequestAsyTask.getStatus();
	}

	@Override
	protected void start() {
		mHttpRequestAsyTask.execute();
	}

	private class HttpRequestAsyTask extends AsyncTask<Void, Void, ResponseResult<R>>{
		private HttpConnectTask<T, R> mHttpConnectTask = null;
		public HttpRequestAsyTask(HttpConnectTask<T, R> httpConnectTask){
			this.mHttpConnectTask = httpConnectTask;
		}
		@Override
		protected ResponseResult<R> doInBackground(Void... params) {
			return mHttpConnectTask.doInBackground(mCommands);
		}
		@Override
		protected void onPostExecute(ResponseResult<R> result) {
			super.onPostExecute(result);
			if(result != null){
				mHttpConnectTask.onPostExecute(result.getStatusCode(), result.getErrMsg(), result.getHeader(), result.getResult());
			}else{
				// A null parse result falls back to the HTTP code recorded by the request object,
				// with no message, headers or result.
				mHttpConnectTask.onPostExecute(mHttpClientRequest.getHttpResultCode(), null, null, null);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mHttpConnectTask.onPreExecute();
		}
	}
	
	@Override
	public void startTask(T... commandsOrRequestInfo) {
		try {
			mCommands = createCmds(HttpCommand.class, commandsOrRequestInfo);
			if(mCommands.isEmpty()){
				// -100 marks a failure before any request; onStartConnect is not called on this
				// path.
				onPostExecute(-100, "", null, null);
				return;
			}
			onPreExecute();
			start();
		} catch (Exception e) {
			// Catches the reflection exceptions from createCmds and also an IllegalStateException
			// from executing an AsyncTask that was already started.
			onPostExecute(-100, "", null, null);
		}
	}

}
