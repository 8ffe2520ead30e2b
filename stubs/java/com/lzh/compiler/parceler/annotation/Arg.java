// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: marks a
// field that the generated injectors fill from, and save to, a Bundle.
package com.lzh.compiler.parceler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Arg {

    /**
     * The Bundle key; empty means the field name.
     */
    String value() default "";
}
