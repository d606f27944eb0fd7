/*
 * Stand-in for the host program's part: names the extension point that a contribution class is
 * shown at (for example "InstallationMenu" or "MenuBar").
 */
package com.ur.swing.extensible;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Extension {

    String value();
}
