/*
 * Stand-in for the host program's part: the controller's "additional info" report, of which the
 * module reads the kind of teach pendant that is plugged in. The controller link publishes each
 * report on the Recipe marked @Source(AdditionalInfo.class).
 */
package com.ur.polyscope.controllerinterface;

import com.ur.view.constants.dev.TPType;

public class AdditionalInfo {

    private final TPType teachPendantType;

    public AdditionalInfo(TPType teachPendantType) {
        this.teachPendantType = teachPendantType;
    }

    public TPType getTeachPendantType() {
        return teachPendantType;
    }
}
