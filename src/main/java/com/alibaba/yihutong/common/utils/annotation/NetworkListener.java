/*
 * Marks methods with the network kind they react to, defaulting to AUTO; runtime retention lets
 * code read it through reflection.
 */
package com.alibaba.yihutong.common.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetworkListener {
    String type() default NetType.AUTO;
}
