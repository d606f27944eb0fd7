/*
 * Stand-in for the host program's part: a condition that must hold before a program may play.
 */
package com.ur.monitor.requirements;

public interface PlayProgramRequirement {

    boolean check();
}
