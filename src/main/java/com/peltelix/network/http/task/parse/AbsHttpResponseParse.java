/*
 * Base for turning HTTP responses into typed results: doParse settles the result class, then hands
 * the response map to the subclass's doParseResponse, which reads the body bytes with getResult
 * and converts the text with parseResultString.
 */
package com.peltelix.network.http.task.parse;

import android.content.Context;
import android.text.TextUtils;

import com.peltelix.network.http.HttpResponse;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.IHttpResponseParse;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public abstract class AbsHttpResponseParse<R> implements IHttpResponseParse<R> {
	/**
	 * Set by the constructor; doParse replaces it only while it is still null.
	 */
	protected Class<R> mResultCls = null;

	public AbsHttpResponseParse(Class<R> resultCls) {
		mResultCls = resultCls;
	}

	protected R createResultObject(Class<R> resultCls)
			throws IllegalAccessException, InstantiationException {
		return resultCls.newInstance();
	}

	@Override
	public ResponseResult<R> doParse(Context context,
			Map<IHttpCommand, HttpResponse> response,
			Class<R> resultCls) {
		// The class given at construction wins; e.g. built with Foo.class and called with
		// Bar.class, parsing still targets Foo.
		if (null == mResultCls) {
			mResultCls = resultCls;
		}
		return doParseResponse(context, response, mResultCls);
	}

	protected abstract ResponseResult<R> doParseResponse(Context context,
			Map<IHttpCommand, HttpResponse> response, Class<R> resultCls);

	/**
	 * Copies the stream in 256-byte chunks until read returns -1; a null stream gives null, an
	 * empty one an empty array, and the stream is left open.
	 */
	public byte[] getResult(InputStream responseInputStream) throws IOException {
		if (null != responseInputStream) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[256];
			int index = 0;
			while ((index = responseInputStream.read(b)) != -1) {
				bos.write(b, 0, index);
			}

			bos.flush();
			return bos.toByteArray();
		}

		return null;
	}

	protected R parseResultString(String ret, Class<R> resultCls)
			throws IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		if (TextUtils.isEmpty(ret)) {
			return null;
		}
		
		// Both String and a null class return the raw text unparsed; any other class goes through
		// JSON parsing.
		if (resultCls == String.class) {
			return (R) ret;
		}
		
		if (resultCls == null) {
			return (R) ret;
		}
		
		JsonParseHelper parseHelper = new JsonParseHelper();
		Object t = parseHelper.doParse(ret, resultCls);
		return (R) t;
	}
}
