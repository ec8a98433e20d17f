/*
 * Holds one parsed response: status code, error text, headers and the typed result.
 */
package com.peltelix.network.http.task.parse;

import java.util.List;
import java.util.Map;

public class ResponseResult<R> {
	/**
	 * Defaults of 200 and empty text stay unless a parser sets them; header and result stay null
	 * until set.
	 */
	private int mStatusCode = 200;
	private String mErrMsg = "";
	private R mResult;

	private Map<String, List<String>> mHeader;

	public String getErrMsg() {
		return mErrMsg;
	}

	public Map<String, List<String>> getHeader() {
		return mHeader;
	}

	public R getResult() {
		return mResult;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}

	public void setHeader(Map<String, List<String>> header) {
		this.mHeader = header;
	}

	public void setResult(R result) {
		mResult = result;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}
}
