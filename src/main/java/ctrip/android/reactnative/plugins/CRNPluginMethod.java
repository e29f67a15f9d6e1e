package ctrip.android.reactnative.plugins;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin method callable from the page script: under its value, or under each of its
 * functions when value is empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CRNPluginMethod {
    String value() default "";

    String[] functions() default {};
}
