/*
 * A RESTful command whose parameter values are formatted by type: null becomes "", Strings and the
 * listed boxed numbers pass through, Lists are serialized by Gson into a JSONArray, other objects
 * into a JSONObject, and the raw JSON text is the fallback.
 */
package com.milazo.scapp.network;

import com.google.gson.Gson;
import com.peltelix.network.http.cmd.restful.RestFulCommand;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 将非基本类型的参数序列化为 JSON 后传递的 RESTful 命令 */
public class ShopRestfulCommand extends RestFulCommand {
	public ShopRestfulCommand() {
		super();
	}

	public ShopRestfulCommand(String url) {
		super(url);
	}

	public ShopRestfulCommand(String url, int opt) {
		super(url, opt);
	}

	private boolean isPrimtiveType(Object obj) {
		// Whatever isJSON accepts is treated as non-primitive and goes through Gson.
		if (isJSON(obj)) {
			return false;
		}
		if (obj instanceof String) {
			return true;
		} else if (obj instanceof Integer) {
			return true;
		} else if (obj instanceof Double) {
			return true;
		} else if (obj instanceof Float) {
			return true;
		} else if (obj instanceof Long) {
			// Boolean, Short, Byte and Character are not listed and take the Gson path; for
			// example, Boolean true serializes to "true", JSONObject rejects it, and the catch
			// returns the string "true".
			return true;
		}
		return false;
	}

	@Override protected Object formatValueByType(Object obj) {
		if (obj == null) {
			return "";
		}
		if (isPrimtiveType(obj)) {
			return obj instanceof String ? (String) obj : obj;
		}
		String json = (new Gson()).toJson(obj);
		try {
			if (obj instanceof List) {
				return new JSONArray(json);
			}
			return new JSONObject(json);
		} catch (Exception e) {
			return json;
		}
	}
}
