/*
 * Builds an HTTP command object by reading, through reflection, every field declared on a request
 * object and copying each value into the command according to its annotations. Fields without
 * annotations become body values under their own names. Annotated fields may instead set the URL,
 * the connection type, a request property or a URL query parameter. Only fields declared on the
 * object's own class are read, not inherited ones.
 */
package com.peltelix.network.annotation.http;

import android.text.TextUtils;

import com.peltelix.network.annotation.http.HttpCommandAnnotation.HttpCommandAPI;
import com.peltelix.network.annotation.http.HttpCommandAnnotation.HttpCommandConnectType;
import com.peltelix.network.annotation.http.HttpCommandAnnotation.HttpCommandField;
import com.peltelix.network.annotation.http.HttpCommandAnnotation.HttpCommandRequestPropery;
import com.peltelix.network.http.cmd.HttpCommand;
import com.peltelix.network.http.cmd.impl.AbsHttpCommand;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 注解解析帮助类
 * 
 */
public class AnnotationParseHelper {

	/**
	 * Uses HttpCommand as the concrete command class.
	 */
	public static <T> AbsHttpCommand createHttpCommand(T t)
			throws IllegalAccessException, InstantiationException {
		return createHttpCommand(t, HttpCommand.class);
	}

	public static <T, W extends AbsHttpCommand> AbsHttpCommand createHttpCommand(
			T t, Class<W> command)
			throws IllegalAccessException, InstantiationException {
		Field[] fields = t.getClass().getDeclaredFields();
		// A class with no declared fields yields null rather than an empty command.
		if (fields == null || fields.length == 0) {
			return null;
		}
		// The command class needs an accessible no-argument constructor, or newInstance throws.
		W result = command.newInstance();
		for (Field f : fields) {
			f.setAccessible(true);
			Annotation[] annotations = f.getAnnotations();
			if (annotations == null || annotations.length == 0) {
				Object obj = f.get(t);
				result.setValue(f.getName(), obj);
			} else {
				// Each annotation on a field is applied in turn, so a field with an unrelated
				// annotation is also copied as a body value by the final else.
				for (Annotation a : annotations) {
					if (a instanceof HttpCommandField) {
						HttpCommandField sa = (HttpCommandField) a;
						String field = sa.field();
						boolean is_get = sa.isFixGetParam();
						Object obj = f.get(t);
						if (TextUtils.isEmpty(field)) {
							field = f.getName();
						}
						if(is_get){
							result.setUrlParmeters(field, obj);
						}else{
							result.setValue(field, obj);
						}
					} else if (a instanceof HttpCommandAPI) {
						Object obj = f.get(t);
						if (null != obj) {
							result.setUrl(obj.toString());
						}
					} else if (a instanceof HttpCommandConnectType) {
						// getInt only accepts int or a narrower primitive field, otherwise it
						// throws IllegalArgumentException.
						result.setConnectType(f.getInt(t));
					} else if (a instanceof HttpCommandRequestPropery) {
						HttpCommandRequestPropery sa = (HttpCommandRequestPropery) a;
						String field = sa.field();
						if (TextUtils.isEmpty(field)) {
							field = f.getName();
						}
						Object obj = f.get(t);
						if(null != obj){
							result.setRequestPropery(field, obj.toString());
						}
					} else {
						Object obj = f.get(t);
						result.setValue(f.getName(), obj);
					}
				}
			}
		}
		return result;
	}
}
