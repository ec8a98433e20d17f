/*
 * Runs a list of HTTP commands and reports the outcome to a callback. createCmds turns each input
 * into a command, and doInBackground sends the commands one by one through the single
 * HttpClientRequest, then hands the collected responses to the parse factory. onPostExecute
 * reports the outcome, closes the request and drops the callback and context. Subclasses supply
 * start, cancel and the thread the background step runs on. The canceled flag set by stop
 * suppresses the final report, and the command list is shared by createCmds and the background
 * step.
 */
package com.peltelix.network.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.peltelix.network.http.HttpClientRequest;
import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;
import com.peltelix.network.http.task.parse.ResponseResult;
import com.peltelix.network.utils.CommandUtils;
import com.peltelix.network.utils.StatusCodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class BaseHttpConnectTask<T, R> implements IHttpConnectTask<T, R> {
	protected HttpConnectCallback<R> mHttpConnectCallback = null;
	protected HttpResonpseParseFactory<R> mHttpResonpseParseFactory = null;
	protected HttpClientRequest mHttpClientRequest = null;
	/**
	 * Wrapped in a synchronized list because createCmds appends to it and the background step
	 * iterates it, which subclasses do on different threads.
	 */
	protected List<IHttpCommand> mCommands = Collections.synchronizedList(new ArrayList<IHttpCommand>());

	protected Class<R> mResultCls = null;
	/**
	 * Atomic so that stop on one thread is seen by the isCanceled check in onPostExecute on
	 * another.
	 */
	protected AtomicBoolean mCanceled  = new AtomicBoolean(false);
	protected Context mContext = null;
	protected boolean mShowUI = true;
	/**
	 * @param context
	 * 		ActivityContext
	 */
	public BaseHttpConnectTask(Context context){
		this(context, null);
	}
	/**
	 * @param context
	 * 		ActivityContext
	 * @param httpConnectCallback
	 * 		请求接口返回数据监听
	 */
	public BaseHttpConnectTask(Context context, HttpConnectCallback<R> httpConnectCallback){
		this.mContext = context;
		this.mHttpConnectCallback = httpConnectCallback;

		mHttpClientRequest = new HttpClientRequest();
		mHttpResonpseParseFactory = new HttpResonpseParseFactory<R>();
	}

	/**
	 * A request that throws yields null here, so that command is left out of the response map and
	 * the remaining commands still run.
	 */
	private HttpResponse getHttpResponseByCMD(IHttpCommand command){
		HttpResponse httpResponse = null;
		try {
			httpResponse = mHttpClientRequest.connectHttpRetResponse(command);
		} catch (Exception e) {
		}
		return httpResponse;
	}

	protected abstract void cancel();

	/**
	 * 关闭
	 */
	protected void close(){
		try {
			mHttpClientRequest.close();
		} catch (Exception e) {

		}
	}
	@SuppressWarnings("unchecked")
	protected <W extends AbsHttpCommand> List<IHttpCommand> createCmds(Class<W> clazz, T...commandInfo) throws IllegalAccessException, InstantiationException{
		// Each input becomes one command: an IHttpCommand is used as is, a Void gives a bare
		// HttpCommand, and anything else is built by CommandUtils with the given class. A null
		// command is skipped. Commands are appended, so a second call keeps the earlier ones.
		for(T info : commandInfo){
			IHttpCommand command = null;
			if(info instanceof IHttpCommand){
				command = (IHttpCommand) info;
			}else if(info instanceof Void){
				command = new HttpCommand();
			}else{
				command = CommandUtils.createHttpCommand(info, clazz);
			}

			if(command != null){
				mCommands.add(command);
			}
		}

		return mCommands;
	}
	/**
	 * 获取数据。
	 * @param httpResponses
     * 			http结果返回列表
	 * @return
	 */
	protected ResponseResult<R> doInBackground(LinkedHashMap<IHttpCommand, HttpResponse> httpResponses){
		// mResultCls stays null unless setResultClass or setResult was called.
		return mHttpResonpseParseFactory.doParse(mContext, httpResponses, mResultCls);
	}
	/**
	 * 获取数据
	 * @param list
	 * @return
	 */
	protected ResponseResult<R> doInBackground(List<IHttpCommand> list) {
		// LinkedHashMap keeps responses in command order, which the factory relies on when it
		// picks a parser from the first key. If every request failed, the map passed on is empty.
		LinkedHashMap<IHttpCommand, HttpResponse> httpResponses = new LinkedHashMap<IHttpCommand, HttpResponse>();
		for(IHttpCommand command : list){
			HttpResponse httpResponse = getHttpResponseByCMD(command);
			if(httpResponse != null){
				httpResponses.put(command, httpResponse);
			}
		}
		return doInBackground(httpResponses);
	}

	@Override
	public boolean isCanceled() {
		return mCanceled.get();
	}

	/**
	 * 执行完成 根据结果返回消息
     * @param statusCode
     * 		返回码
     * @param errMsg
     * 		错误信息
     * @param result
     * 		返回数据
     */
	protected void onPostExecute(int statusCode, String errMsg, Map<String, List<String>> header,R result) {
		// A canceled task, or one without a callback, skips reporting but still closes and clears
		// below.
		if(mHttpConnectCallback != null && !isCanceled()){
			if(TextUtils.isEmpty(errMsg)){
				// An empty message is replaced with the description StatusCodeUtils gives for the
				// code.
				errMsg = StatusCodeUtils.getStatusCodeDes(mContext, "", 0, statusCode);
			}
			// Header-aware callbacks also get the response headers; plain ones get only the code,
			// message and result.
			if(mHttpConnectCallback instanceof AbsHttpHeadConnectCallback){
				((AbsHttpHeadConnectCallback<R>)mHttpConnectCallback).onConnectFinish(statusCode, errMsg, header, result);
			}else{
				mHttpConnectCallback.onConnectFinish(statusCode, errMsg, result);
			}
		}
		
		close();
		
		// After this, a repeated onPostExecute only closes the request again and reports nothing.
		mHttpConnectCallback = null;
		mContext = null;
	}
	/**
	 * 准备执行
	 */
	protected void onPreExecute() {
		if(mHttpConnectCallback != null){
			mHttpConnectCallback.onStartConnect();
		}
	}

	@Override
	public void setHttpConnectCallback(HttpConnectCallback<R> httpConnectCallback) {
		this.mHttpConnectCallback = httpConnectCallback;
	}

	/**
	 * 是否需要进度条显示
	 * @param isShowCancelAbleDialog 是否显示可取消的进度条
	 */
	public void setShowUI(boolean isShowCancelAbleDialog) {
		this.mShowUI = isShowCancelAbleDialog;
	}

	public void setHttpResponseParse(IHttpResponseParse<R> responseParse){
		mHttpResonpseParseFactory.setResponseParse(responseParse);
	}

	public void setResultClass(Class<R> resultCls){
		this.mResultCls = resultCls;
	}

	public void setResult(R result){
		// Takes the class from a sample instance, so result must be non-null.
		mResultCls = (Class<R>) result.getClass();
	}

	protected abstract void start();
	
	@Override
	public boolean stop() {
		// Marks the task canceled first so a result arriving meanwhile is not reported, then
		// closes the request, drops the callback and lets the subclass cancel. Exceptions from
		// cancel are swallowed, and true is returned in every case.
		mCanceled.set(true);

		close();
		try {
			mHttpConnectCallback = null;
			cancel();
		} catch (Exception e) {
		}

		return true;
	}
}
