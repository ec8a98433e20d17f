/*
 * Chooses and caches the parser for a task's responses. A parser given through setResponseParse is
 * used as is. Otherwise the first command decides: a RestFulCommand gets the RESTful parser and
 * anything else gets the simple one. The choice is stored, so later calls reuse it.
 */
package com.peltelix.network.http.task;

import android.content.Context;

import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.restful.RestFulCommand;
import com.peltelix.network.http.task.parse.ResponseResult;
import com.peltelix.network.http.task.parse.RestFulHttpResponseParse;
import com.peltelix.network.http.task.parse.SimpleHttpResponseParse;

import java.util.Map;

public class HttpResonpseParseFactory<R> {
	private IHttpResponseParse<R> mResponseParse = null;
	/**
	 * 默认使用为SimpleHttpResponseParse解析
	 * @param context
	 * @param httpResponses
	 * @param resultCls
	 * @return
	 */
	public ResponseResult<R> doParse(Context context, Map<IHttpCommand, HttpResponse> httpResponses, Class<R> resultCls){
		if(mResponseParse == null){
			try {
				// On an empty map, next() throws NoSuchElementException. That exception, and any
				// thrown by the first parse, is caught below; the simple parser is then stored and
				// doParse runs again with it.
				IHttpCommand command = httpResponses.keySet().iterator().next();
				if(command instanceof RestFulCommand){
					mResponseParse = new RestFulHttpResponseParse<R>(resultCls);
					return mResponseParse.doParse(context, httpResponses, resultCls);
				}
				mResponseParse = new SimpleHttpResponseParse<R>(resultCls);
				return mResponseParse.doParse(context, httpResponses, resultCls);
			} catch (Exception e) {
				mResponseParse = new SimpleHttpResponseParse<R>(resultCls);
			}
		}
		return mResponseParse.doParse(context, httpResponses, resultCls);
	}
	public void setResponseParse(IHttpResponseParse<R> responseParse) {
		this.mResponseParse = responseParse;
	}
}
