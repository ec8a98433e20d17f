/*
 * Declares the runtime-retained annotations that BeanAnnotationParseHelper reads to map JSON keys
 * onto bean fields. They cover per-field keys and attribute flags, a class-level root key, and a
 * per-field skip marker.
 */
package com.peltelix.network.annotation.parse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解解析注解封装类-目前只封装与JSON解析
 *
 */
public class ParseAnnotation {

    /**
     *
     * 该注解标记在对应 {@link com.peltelix.network.parse.beans.def.Bean} 类中的需要解析的字段 </br>
     * is_attr 是否作为属性字段</br>
     * key 返回的JSON key值与对应对象之间的对应关系
     */
    @Target(value = ElementType.FIELD)
    @Retention(value = RetentionPolicy.RUNTIME)
    public @interface ParseField {
        /**
         * An empty key makes the parser use the field's own name.
         */
        String key() default "";

        boolean is_attr() default false;
    }

    /**
     * 该注解标记在对应 {@link com.peltelix.network.parse.beans.def.Bean}
     * 类中的跟key值，如果标注了该注解的，将获取以标注key为根节点下的字段
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ParseRootKey {
        // An empty key makes the parser use the class's simple name.
        String key() default "";
    }

    /**
     * 该注解标记在对应 {@link com.peltelix.network.parse.beans.def.Bean}
     * 类中的字段，标注了该注解的字段将忽略，不做任何解析操作
     */
    @Target(value = ElementType.FIELD)
    @Retention(value = RetentionPolicy.RUNTIME)
    public @interface ParseIgnoreField {

    }
}
