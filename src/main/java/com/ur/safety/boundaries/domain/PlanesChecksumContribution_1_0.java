package com.ur.safety.boundaries.domain;

import com.ur.lang.EndianConverter;
import com.ur.math.Length;
import com.ur.monitor.model.Vector3;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;

/**
 * The eight boundary planes as the controller sees them in one mode: per plane the normal x, y, z
 * and the distance to the origin in SI units, four floats. A plane not defined for the mode is
 * written as the disabled plane, all zeros.
 */
public class PlanesChecksumContribution_1_0 implements SafetyChecksumGenerator_1_0.ChecksumGeneratorContribution<SafetyBoundaries> {

    protected final SafetyLimitMode mode;

    public PlanesChecksumContribution_1_0(SafetyLimitMode mode) {
        this.mode = mode;
    }

    @Override
    public Class<SafetyBoundaries> getComponentType() {
        return SafetyBoundaries.class;
    }

    @Override
    public int getByteCount() {
        // 8 planes at 16 bytes each.
        return 8 * 16;
    }

    @Override
    public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyBoundaries component) {
        addPlanes(component, converter, buffer);
    }

    protected void addPlanes(SafetyBoundaries component, EndianConverter converter, ByteBuffer buffer) {
        for (int ii = 0; ii < 8; ++ii) {
            addPlane(component.getBoundaryPlane(ii), converter, buffer);
        }
    }

    /**
     * 16 bytes, in the order the controller sends a plane: nx, ny, nz, then the distance.
     */
    protected void addPlane(BoundaryPlane plane, EndianConverter converter, ByteBuffer buffer) {
        HessianNormalFormPlane parameters = plane.getPlaneParametersForSafetyMode(mode);
        Vector3 normal = parameters.getPlaneNormal();
        converter.convert(buffer, (float) normal.x());
        converter.convert(buffer, (float) normal.y());
        converter.convert(buffer, (float) normal.z());
        converter.convert(buffer, (float) parameters.getDistanceToOrigin().getIn(Length.Unit.SI));
    }
}
