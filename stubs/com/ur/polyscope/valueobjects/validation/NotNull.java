/*
 * Stand-in for the host program's part: marks a parameter that must not be null; the not-null
 * argument aspect refuses a null argument.
 */
package com.ur.polyscope.valueobjects.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface NotNull {
}
