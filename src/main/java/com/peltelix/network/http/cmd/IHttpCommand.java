/*
 * HttpClientRequest reads the connect type, then the URL, timeouts and headers. It asks
 * formaterCmdPost only for types 1, 2 and 4, and a null body means nothing is written.
 */
package com.peltelix.network.http.cmd;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * One HTTP request as HttpClientRequest sends it: connect type (0 GET, 1 POST, 2 PUT, 3 DELETE,
 * 4 DELETE with a body), URL, headers, body and timeouts.
 */
public interface IHttpCommand {
	int getConnectTimeOut();

	int getConnectType();

	Map<String, List<String>> getRequestPropery();

	int getSoTimeOut();

	String getUrl() throws UnsupportedEncodingException, JSONException;

	InputStream formaterCmdPost() throws UnsupportedEncodingException, JSONException;
}
