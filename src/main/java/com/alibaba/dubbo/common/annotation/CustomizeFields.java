/*
 * Runtime-visible method annotation that carries an array of strings in values, empty by default.
 */
package com.alibaba.dubbo.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface CustomizeFields {
	String[] values() default {};
}
