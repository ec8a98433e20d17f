/*
 * Runs HTTP commands through the base connect thread, and when the parsed body is this package's
 * ResponseResult with code 4002, it refreshes the token synchronously, rewrites each command's
 * Authorization header and resends the whole batch once. onPostExecute then hands status, message,
 * headers and body to the callback, using the header-aware variant when available, and releases
 * the callback and context.
 */
package com.milazo.scapp.network;

import android.content.Context;
import android.text.TextUtils;

import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;
import com.peltelix.network.http.task.AbsHttpHeadConnectCallback;
import com.peltelix.network.http.task.HttpConnectCallback;
import com.peltelix.network.http.task.HttpConnectThread;

import java.util.List;
import java.util.Map;

/**
 * 任务实例<br>
 */
class RestFulTaskPoint<T, R> extends HttpConnectThread<T, R> {

	public RestFulTaskPoint(Context context) {
		super(context);
	}

	public RestFulTaskPoint(Context context, HttpConnectCallback<R> callback) {
		super(context, callback);
	}

	@Override
	protected com.peltelix.network.http.task.parse.ResponseResult<R> doInBackground(List<IHttpCommand> params) {
		com.peltelix.network.http.task.parse.ResponseResult<R> result = super.doInBackground(params);
		boolean shouldNotifyInterrupter = false;
		// The unqualified ResponseResult here is the type from this package, not the library
		// wrapper; a body of any other type skips the refresh check.
		if (null != result && null != result.getResult() && result.getResult() instanceof ResponseResult) {
			int opl = ((ResponseResult) result.getResult()).getCode();
			LogUtil2.e("TAG_Network", "interrupter result code ->:" + opl);
			if (opl == 4002) {                                                                                 //token过期需要刷新；即将自动刷新token，刷新token后自动重发本次请求
				LogUtil2.e("TAG_Network", "token过期需要刷新；即将自动刷新token，刷新token后自动重发本次请求");
				shouldNotifyInterrupter = true;
			}
		}
		// The refresh blocks this background thread; only a return of 1 leads to a resend,
		// otherwise the original 4002 result is returned.
		if (shouldNotifyInterrupter && SCUserManager.getInstance().requestRefreshTokenInSync() == 1) {                                                                                        //刷新token后自动重发本次请求
			for (IHttpCommand httpCommand : params) {
				IHttpCommand cmd = httpCommand;
				// Every command must be an AbsHttpCommand, or this cast throws ClassCastException.
				AbsHttpCommand absHttpCommand = (AbsHttpCommand) cmd;
				String tk = SCUserManager.getInstance().getZhicheToken();                                                                                                   //对于已申请token，将tk拼装进header
				absHttpCommand.getRequestPropery().remove("Authorization");
				absHttpCommand.setRequestPropery("Authorization", tk);                                                                                       //对于已申请token，将tk拼装进header
				try {
					LogUtil2.e("TAG_Network", "即将重发请求->: " + cmd.getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The retry's result is returned without a second code check, so a repeated 4002
			// reaches the callback instead of refreshing again.
			return super.doInBackground(params);
		}
		return result;
	}

	@Override
	protected void onPostExecute(int statesCode, String statesMessage, Map<String, List<String>> headers, R result) {
		if (null != mHttpConnectCallback && !isCanceled()) {
			// An empty server message is replaced by text looked up from the status code.
			if (TextUtils.isEmpty(statesMessage)) {
				statesMessage = ErrorHandler.getErrorMessage(statesCode);
			}
			if (mHttpConnectCallback instanceof AbsHttpHeadConnectCallback) {
				((AbsHttpHeadConnectCallback<R>) mHttpConnectCallback).onConnectFinish(statesCode, statesMessage, headers, result);
			} else {
				mHttpConnectCallback.onConnectFinish(statesCode, statesMessage, result);
			}
		}
		// Cleanup also runs when the task was canceled or has no callback; nulling the fields
		// prevents a second notification.
		close();
		mHttpConnectCallback = null;
		mContext = null;
	}
}
