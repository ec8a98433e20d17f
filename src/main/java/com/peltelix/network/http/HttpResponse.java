/*
 * HttpClientRequest builds it from the status, the connection's header map and the body bytes. The
 * Entity wrapper gives every reader its own stream, so the body can be read more than once.
 */
package com.peltelix.network.http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A finished HTTP exchange: status, response headers and the whole body, read into memory so the
 * parsers can use it after the connection is closed.
 */
public class HttpResponse {
	private final int mStatusCode;
	private final Map<String, List<String>> mHeader;
	private final Entity mEntity;

	public HttpResponse(int statusCode, Map<String, List<String>> header, byte[] body) {
		this.mStatusCode = statusCode;
		this.mHeader = header;
		this.mEntity = new Entity(body);
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public Map<String, List<String>> getHeader() {
		return mHeader;
	}

	public Entity getEntity() {
		return mEntity;
	}

	public static class Entity {
		private final byte[] mContent;

		Entity(byte[] content) {
			this.mContent = content;
		}

		/** A fresh stream over the body, or null when the response had none. */
		public InputStream getContent() {
			// Each call returns a stream that starts at the first byte, however much earlier
			// streams read.
			return mContent == null ? null : new ByteArrayInputStream(mContent);
		}
	}
}
