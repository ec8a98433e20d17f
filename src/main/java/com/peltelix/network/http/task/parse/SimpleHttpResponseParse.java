/*
 * Parses a single-response map into a ResponseResult only when the status is exactly 200, turning
 * the UTF-8 body into the result class.
 */
package com.peltelix.network.http.task.parse;

import android.content.Context;

import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;

import java.util.Map;

public class SimpleHttpResponseParse<R> extends AbsHttpResponseParse<R> {
	public SimpleHttpResponseParse(Class<R> resultCls) {
		super(resultCls);
	}

	@Override
	protected ResponseResult<R> doParseResponse(Context context,
			Map<IHttpCommand, HttpResponse> responseMap, Class<R> resultCls) {
		if (responseMap == null 
				|| responseMap.isEmpty()) {
			return null;
		}
		
		if (responseMap.size() > 1) {
			throw new IllegalArgumentException("SimpleHttpResponseParse only support one command!");
		}
		
		try {
			for(HttpResponse response : responseMap.values()) {
				// Stricter than the RESTful parser: 201 or 204 also give null, and no error
				// message is ever set.
				if (response.getStatusCode() != 200) {
					return null;
				}
				byte[] resuBuf = getResult(response.getEntity().getContent());
				// A null stream yields null here, not a result with an empty body.
				if (resuBuf == null) {
					return null;
				}

				ResponseResult<R> result = new ResponseResult<R>();
				result.setStatusCode(response.getStatusCode());
				result.setHeader(response.getHeader());
				String ret = new String(resuBuf, "UTF-8");
				result.setResult(parseResultString(ret, resultCls));
				return result;
			}
		} catch (Exception e) {
		}

		// Also reached when reading or parsing throws.
		return null;
	}

}
