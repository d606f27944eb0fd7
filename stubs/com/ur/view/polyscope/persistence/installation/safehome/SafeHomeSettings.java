/*
 * Stand-in for the host program's part: the installation's Home position (a component every
 * installation holds, see Installation), which the user teaches on the host's Home screen. A new
 * one is not set: it is disabled, at all joints 0. setPosition stands for teaching it: it sets the
 * joint positions (in rad) and enables it. It is not written to the installation file here.
 */
package com.ur.view.polyscope.persistence.installation.safehome;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.JointType;

public class SafeHomeSettings {

    private volatile boolean enabled;
    private volatile JointPositionVector position = new JointPositionVector(new double[JointType.values().length]);

    public boolean isEnabled() {
        return enabled;
    }

    public JointPositionVector getPosition() {
        return position;
    }

    /** Sets the Home position and enables it. */
    public void setPosition(JointPositionVector position) {
        this.position = position;
        this.enabled = true;
    }
}
