/*
 * Stand-in for the host program's part: names the resource (a file name) that a resource method
 * gives. Nothing here reads it.
 */
package com.ur.lang.resources;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Key {

    String value();
}
