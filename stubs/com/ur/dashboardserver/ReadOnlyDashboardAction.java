/*
 * Stand-in for the host program's part: marks a dashboard action that only reads the robot's
 * state and changes nothing. The dashboard server stand-in runs every action alike.
 */
package com.ur.dashboardserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReadOnlyDashboardAction {
}
