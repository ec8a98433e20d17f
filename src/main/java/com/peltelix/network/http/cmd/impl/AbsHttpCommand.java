/*
 * Holds the shared state of an HTTP command (a URL, a connect type, connect and socket timeouts
 * and a multimap of request headers) and exposes it through the IHttpCommand getters. Subclasses
 * decide how body values and URL parameters are stored by implementing setValue and
 * setUrlParmeters.
 */
package com.peltelix.network.http.cmd.impl;

import android.text.TextUtils;

import com.peltelix.network.http.cmd.IHttpCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsHttpCommand implements IHttpCommand {

	protected String mUrl = null;
	protected int mConnectType = 0;
	/**
	 * Both timeouts default to 30000 until the setters change them.
	 */
	protected int mConnectTimeout = 30000;
	protected int mSoTimeout = 30000;
	protected HashMap<String, List<String>> mRequestProperies = new HashMap<String, List<String>>();

	public AbsHttpCommand() {
		this("", 0);
	}

	public AbsHttpCommand(String url) {
		this(url, 0);
	}

	public AbsHttpCommand(String url, int type) {
		this.mUrl = url;
		this.mConnectType = type;
	}

	@Override
	public int getConnectTimeOut() {
		return this.mConnectTimeout;
	}

	@Override
	public int getConnectType() {
		return this.mConnectType;
	}

	@Override
	public Map<String, List<String>> getRequestPropery() {
		return this.mRequestProperies;
	}

	@Override
	public int getSoTimeOut() {
		return this.mSoTimeout;
	}

	public void setConnectTimeOut(int connectTimeout) {
		this.mConnectTimeout = connectTimeout;
	}

	public void setConnectType(int type) {
		this.mConnectType = type;
	}

	/**
	 * Empty names or values are dropped, and a repeated name appends to its list, so one header
	 * can carry several values; two calls with "Accept" give a list of two.
	 */
	public void setRequestPropery(String name, String value) {
		if (TextUtils.isEmpty(name)) return;
		if (TextUtils.isEmpty(value)) return;
		List<String> value2Change = this.mRequestProperies.get(name);
		if (value2Change == null) {
			value2Change = new ArrayList<String>();
			value2Change.add(value);
			this.mRequestProperies.put(name, value2Change);
		} else {
			value2Change.add(value);
		}
	}

	public void setSoTimeOut(int soTimeout) {
		this.mSoTimeout = soTimeout;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public abstract void setValue(String name, Object value);

	public abstract void setUrlParmeters(String name, Object value);
}
