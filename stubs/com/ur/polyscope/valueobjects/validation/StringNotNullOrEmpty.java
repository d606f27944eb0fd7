/*
 * Stand-in for the host program's part: marks a text parameter that must be neither null nor
 * empty; the string argument aspect refuses such an argument.
 */
package com.ur.polyscope.valueobjects.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface StringNotNullOrEmpty {
}
