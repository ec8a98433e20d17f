package com.peltelix.network.http.task;

import java.util.List;
import java.util.Map;

/**
 * Callback that also receives response headers; BaseHttpConnectTask detects this type and calls
 * the four-argument overload instead of the three-argument one.
 */
public abstract class AbsHttpHeadConnectCallback<R> implements HttpConnectCallback<R> {
	/**
	 * @param statusCode 状态码
	 * @param errMsg 错误信息
	 * @param result 结果对象
	 */
	public void onConnectFinish(int statusCode, String errMsg, R result){
		// The three-argument form always forwards with null headers, so subclasses implement only
		// the header-aware overload.
		onConnectFinish(statusCode, errMsg, null, result);
	}
	/**
	 * @param statusCode 状态码
	 * @param errMsg 错误信息
	 * @param result 结果对象
	 * @param header 头信息
	 */
	public abstract void onConnectFinish(int statusCode, String errMsg, Map<String, List<String>> header, R result);
}
