/*
 * Declares the runtime-retained field annotations that AnnotationParseHelper reads to map a
 * request object onto an HTTP command. One marks body or query parameters with an optional name
 * override, one marks the URL field, one marks the int connection-type field, and one marks
 * request properties.
 */
package com.peltelix.network.annotation.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only a holder for the nested annotation types, with no state or methods.
 */
public class HttpCommandAnnotation {

	/**
	 * 标注在对应{@link AbsHttpCommand}中需要封装的属性，表示该属性将加入到HTTPCommand对应的HashMap参数中
	 * 
	 *
	 */
	@Target(value = ElementType.FIELD)
	@Retention(value = RetentionPolicy.RUNTIME)
	public @interface HttpCommandField {
		// 自定义属性名,如果没有则默认为成员变量的名（不推荐用混淆，请避免使用）
		String field() default "";

		// 是否以get参数方式提交
		boolean isFixGetParam() default false;
	}

	/**
	 * 标注在对应{@link AbsHttpCommand}中获取接口地址的值
	 *
	 */
	@Target(value = ElementType.FIELD)
	@Retention(value = RetentionPolicy.RUNTIME)
	public @interface HttpCommandAPI {

	}

	/**
	 * 标注在对应{@link AbsHttpCommand}中获取连接方式
	 *
	 *
	 */
	@Target(value = ElementType.FIELD)
	@Retention(value = RetentionPolicy.RUNTIME)
	public @interface HttpCommandConnectType {

	}

	/**
	 * 标注在对应{@link AbsHttpCommand}中设置请求属性的值
	 *
	 *
	 */
	@Target(value = ElementType.FIELD)
	@Retention(value = RetentionPolicy.RUNTIME)
	public @interface HttpCommandRequestPropery {
		// 自定义属性名,如果没有则默认为成员变量的名（不推荐用混淆，请避免使用）
		String field() default "";
	}

}
