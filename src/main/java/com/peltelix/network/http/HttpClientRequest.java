/*
 * connectHttpRetResponse opens the connection and sets method, timeouts and every header value. It
 * writes the body when the command gives one, then reads the whole response into an HttpResponse,
 * using the error stream for status 400 and above. The connection is kept so close can disconnect
 * it afterwards, even after a failure. The result code is reset to -100 on each call and becomes
 * the HTTP status once one is read.
 */
package com.peltelix.network.http;

import com.peltelix.network.http.cmd.IHttpCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * Sends one IHttpCommand over HttpURLConnection. Connect types: 0 GET, 1 POST, 2 PUT, 3 DELETE and
 * 4 DELETE with a body; only 1, 2 and 4 write formaterCmdPost. When no response comes back,
 * getHttpResultCode tells why: -101 no connection, -102 timeout, -100 any other failure.
 */
public class HttpClientRequest {
	/**
	 * Indexed by connect type. A type outside 0 to 4 throws ArrayIndexOutOfBoundsException before
	 * anything is sent.
	 */
	private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "DELETE"};
	private HttpURLConnection mConnection = null;
	private int mHttpResultCode = -100;

	public HttpResponse connectHttpRetResponse(IHttpCommand command) throws Exception {
		mHttpResultCode = -100;
		try {
			int type = command.getConnectType();
			HttpURLConnection connection = (HttpURLConnection) new URL(command.getUrl()).openConnection();
			mConnection = connection;
			connection.setRequestMethod(METHODS[type]);
			connection.setConnectTimeout(command.getConnectTimeOut());
			connection.setReadTimeout(command.getSoTimeOut());
			connection.setUseCaches(false);
			for (Map.Entry<String, List<String>> header : command.getRequestPropery().entrySet()) {
				for (String value : header.getValue()) {
					connection.addRequestProperty(header.getKey(), value);
				}
			}
			// A null body, which HttpCommand returns when it has no values, sends a POST or PUT
			// with no output.
			InputStream body = (type == 1 || type == 2 || type == 4) ? command.formaterCmdPost() : null;
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				copy(body, out);
				out.close();
			}
			int status = connection.getResponseCode();
			mHttpResultCode = status;
			// getInputStream throws for a 4xx or 5xx status, so the error stream is read instead.
			// It may be null, which leaves an empty body.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, content);
				in.close();
			}
			return new HttpResponse(status, connection.getHeaderFields(), content.toByteArray());
		} catch (ConnectException | UnknownHostException e) {
			mHttpResultCode = -101;
			// The exception is rethrown after the code is set, so the caller still gets it and can
			// ask getHttpResultCode for the reason.
			throw e;
		} catch (SocketTimeoutException e) {
			mHttpResultCode = -102;
			throw e;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	public int getHttpResultCode() {
		return mHttpResultCode;
	}

	public void close() {
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}
}
