/*
 * Values and URL parameters keep their insertion order and ignore null names and values. getUrl
 * adds the URL parameters, plus the values for types 0 and 3, to the query. formaterCmdPost
 * returns the body for the other types, and HttpClientRequest reads it only for types 1, 2 and 4.
 */
package com.peltelix.network.http.cmd;

import com.peltelix.network.http.cmd.impl.AbsHttpCommand;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain command: URL parameters always go into the query; values go into the query for GET and
 * DELETE and into a form-encoded body otherwise.
 */
public class HttpCommand extends AbsHttpCommand {
	protected Map<String, Object> mValues = new LinkedHashMap<String, Object>();
	protected Map<String, Object> mUrlValues = new LinkedHashMap<String, Object>();

	public HttpCommand() {
		super();
	}

	@Override
	public void setValue(String name, Object value) {
		// A null value is ignored, so it cannot clear an earlier value. A repeated name replaces
		// the value but keeps its first position.
		if (name != null && value != null) mValues.put(name, value);
	}

	@Override
	public void setUrlParmeters(String name, Object value) {
		if (name != null && value != null) mUrlValues.put(name, value);
	}

	private static String encode(Map<String, Object> values) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (builder.length() > 0) builder.append('&');
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return builder.toString();
	}

	private boolean valuesInUrl() {
		return mConnectType == 0 || mConnectType == 3;
	}

	@Override
	public String getUrl() throws UnsupportedEncodingException {
		Map<String, Object> query = new LinkedHashMap<String, Object>(mUrlValues);
		if (valuesInUrl()) query.putAll(mValues);
		if (query.isEmpty()) return mUrl;
		// Joins with & when the URL already has a query. For example, a URL ending ?a=1 with value
		// b set to "x y" becomes ?a=1&b=x+y, because URLEncoder writes a space as +.
		return mUrl + (mUrl.indexOf('?') == -1 ? "?" : "&") + encode(query);
	}

	@Override
	public InputStream formaterCmdPost() throws UnsupportedEncodingException {
		if (valuesInUrl() || mValues.isEmpty()) return null;
		return new ByteArrayInputStream(encode(mValues).getBytes("UTF-8"));
	}
}
