package com.ur.safety.workpiece.core;

import java.util.UUID;

/**
 * The direction of the tool, as the tool orientation limit measures it, together with the TCP it
 * was copied from. sourceTCPId is null when the direction was entered by hand or is the default.
 */
public final class ToolOrientation {

    public final UUID sourceTCPId;
    public final SphericalUnitVector sphericalDirection;

    ToolOrientation(UUID sourceTCPId, SphericalUnitVector sphericalDirection) {
        this.sourceTCPId = sourceTCPId;
        this.sphericalDirection = sphericalDirection;
    }
}
