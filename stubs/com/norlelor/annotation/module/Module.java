/*
 * Stand-in for the host app's framework (not served by any registry): marks a class as a module with
 * the API it serves and its registry name.
 */
package com.norlelor.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {
    Class<?> api();

    boolean v2() default false;

    String value();
}
