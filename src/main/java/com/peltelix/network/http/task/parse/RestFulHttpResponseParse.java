/*
 * Parses a single-command RESTful response into a ResponseResult, filling status, headers and an
 * error message for any status, then the body text parsed into the result class.
 */
package com.peltelix.network.http.task.parse;

import android.content.Context;

import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.cmd.restful.RestFulCommand;
import com.peltelix.network.utils.StatusCodeUtils;

import java.util.Map;

public class RestFulHttpResponseParse<R> extends AbsHttpResponseParse<R> {
	public RestFulHttpResponseParse(Class<R> resultCls) {
		super(resultCls);
	}

	@Override
	protected ResponseResult<R> doParseResponse(Context context,
			Map<IHttpCommand, HttpResponse> responseMap, Class<R> resultCls) {
		if (responseMap == null 
				|| responseMap.isEmpty()) {
			return null;
		}
		
		// More than one entry is rejected outright; with exactly one entry the loop returns on its
		// first pass.
		if (responseMap.size() > 1) {
			throw new IllegalArgumentException("RestFulHttpResponseParse only support one command!");
		}
		
		try {
			for(IHttpCommand cmd : responseMap.keySet()) {
				HttpResponse response = responseMap.get(cmd);
				RestFulCommand restFulCmd = (RestFulCommand) cmd;
				ResponseResult<R> result = new ResponseResult<R>();
				result.setStatusCode(response.getStatusCode());
				result.setErrMsg(getErrorMsg(context, 
						restFulCmd.getApi(), 
						restFulCmd.getConnectType(), 
						response.getStatusCode()));
				result.setHeader(response.getHeader());
				byte[] resuBuf = getResult(response.getEntity().getContent());
				// With no body bytes the result still carries status, headers and error text.
				if (resuBuf == null) {
					return result;
				}
				
				String ret = new String(resuBuf, "UTF-8");
				result.setResult(parseResultString(ret, resultCls));
				return result;
			}
		} catch (Exception e) {
		}

		// Reached when any step throws, such as a key that is not a RestFulCommand or a failing
		// parse.
		return null;
	}
	
	protected String getErrorMsg(Context context, String command, int connectType, int statusCode) {
		// Any 2xx code, e.g. 204, gives empty text; others, e.g. 404, are described by
		// StatusCodeUtils per command and connect type.
		if (statusCode >= 200 && statusCode < 300) {
			return "";
		}
		
		return StatusCodeUtils.getStatusCodeDes(context, command, connectType, statusCode);
	}
}
