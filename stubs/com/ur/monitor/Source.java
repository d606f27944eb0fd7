/*
 * Stand-in for the host program's part: the injection qualifier that names which model a Recipe
 * (or the ModelSource providing it) carries, e.g. @Source(Masterboard.class) Recipe<Masterboard>.
 */
package com.ur.monitor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface Source {

    Class<?> value();
}
