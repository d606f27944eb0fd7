package com.ur.safety.boundaries.domain;

import com.ur.lang.EndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.BoundaryPlane.ElbowExtension;
import com.ur.safety.boundaries.core.SafetyBoundaries;

import java.nio.ByteBuffer;

/**
 * Adds an elbow bit field ahead of the planes for the G5 checksums: bit i is set when plane i is
 * defined for the mode and restricts the elbow.
 */
public class PlanesChecksumContribution_5_0 extends PlanesChecksumContribution_1_0 {

    public PlanesChecksumContribution_5_0(SafetyLimitMode mode) {
        super(mode);
    }

    @Override
    public int getByteCount() {
        // 8 planes at 16 bytes each, plus the elbow byte.
        return 8 * 16 + 1;
    }

    @Override
    protected void addPlanes(SafetyBoundaries component, EndianConverter converter, ByteBuffer buffer) {
        byte restrictElbowBitfield = 0;
        for (int ii = 0; ii < 8; ++ii) {
            BoundaryPlane plane = component.getBoundaryPlane(ii);
            if (plane.isLimitDefined(mode) && plane.getExtension(ElbowExtension.class).isElbowRestricted()) {
                restrictElbowBitfield |= (1 << ii);
            }
        }
        // Elbow bits, then the planes: the same order the parser reads.
        buffer.put(restrictElbowBitfield);

        for (int ii = 0; ii < 8; ++ii) {
            addPlane(component.getBoundaryPlane(ii), converter, buffer);
        }
    }
}
