package com.peltelix.network.http.task;

import android.content.Context;

import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.parse.ResponseResult;

import java.util.Map;

/**
 * Converts the ordered command-to-response map into one ResponseResult holding status code,
 * message, headers and result.
 */
public interface IHttpResponseParse<R> {
	/**
	 * @param context 上下文
	 * @param httpResponses url和响应结果的关联
	 * @param resultCls 返回结果的类型
	 * @return R结果数据和状态码等。
	 */
	ResponseResult<R> doParse(Context context, Map<IHttpCommand, HttpResponse> httpResponses, Class<R> resultCls);
}
