/*
 * Looks up a display name for a status code from a content provider, keyed by module, HTTP verb
 * and code.
 */
package com.peltelix.network.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class StatusCodeUtils {
	private static final String URI = "content://com.peltelix.carnormalservice.statuscode/status_code";

	public static String getStatusCodeDes(Context context, String module, int method, int statusCode) {
		// Method codes 0 to 3 map to get, post, put and delete; any other value keeps the wildcard
		// "*".
		String strMethod = "*";
		switch (method) {
			case 0:
				strMethod = "get";
				break;
			case 1:
				strMethod = "post";
				break;
			case 2:
				strMethod = "put";
				break;
			case 3:
				strMethod = "delete";
				break;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Module, verb and code are passed as selection arguments with a null selection, so
			// the provider decides how to match them.
			cursor = resolver.query(Uri.parse(URI), null, null, new
					String[]{module, strMethod, statusCode + ""}, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Only the first row's "name" column is used.
				return cursor.getString(cursor.getColumnIndex("name"));
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returned when no row matches or any exception is thrown, including a null cursor from
		// the query.
		return "";
	}
}
