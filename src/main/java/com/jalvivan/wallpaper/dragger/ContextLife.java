/*
 * A runtime-retained javax.inject qualifier that tells injected Context bindings apart by its
 * string value, which defaults to "Application".
 */
package com.jalvivan.wallpaper.dragger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * 用于区分不同来源的 Context 的限定符
 */
@Qualifier        //限定符
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextLife {
    String value() default "Application";
}
