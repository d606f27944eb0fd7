/*
 * Stand-in for the host program's part: gives the robot hardware's teach pendant information when
 * the hardware has reported it. No hardware is attached here, so there is none.
 */
package com.ur.polyscope.robot.configuration.teachpendent;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TPCapableProvider {

    @Inject
    public TPCapableProvider() {
    }

    public Optional<TPCapable> getTPCapable() {
        return Optional.empty();
    }
}
