package com.peltelix.network.http.task;

/**
 * Http请求链接回调
 *
 */
public interface HttpConnectCallback<R> {
	
	/**
	 * 开始链接
	 */
	abstract void onStartConnect();
    /**
     * HttpClient请求完成后返回的信息
     * @param result 请求结果
     */
    abstract void onConnectFinish(int statusCode,String errMsg, R result);
}
