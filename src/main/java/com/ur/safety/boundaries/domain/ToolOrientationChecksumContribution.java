package com.ur.safety.boundaries.domain;

import com.ur.lang.EndianConverter;
import com.ur.monitor.model.Vector3;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;

/**
 * The tool orientation limit as the controller sees it in one mode: the direction x, y, z and the
 * maximum deviation in radians, four floats. A limit not defined for the mode is written as the
 * disabled limit.
 */
public class ToolOrientationChecksumContribution extends SafetyChecksumGenerator_1_0.DefaultChecksumGeneratorContribution<SafetyBoundaries> {

    private static final int BYTE_COUNT = 4 * Float.BYTES;

    private final SafetyLimitMode mode;

    public ToolOrientationChecksumContribution(SafetyLimitMode mode) {
        super(SafetyBoundaries.class, BYTE_COUNT);
        this.mode = mode;
    }

    @Override
    public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyBoundaries component) {
        ToolOrientationLimit limit = component.getToolOrientationLimit();
        Vector3 direction = limit.getTCPOrientationVectorForController(mode);
        // Same order as the controller sends it: the vector, then the deviation.
        converter.convert(buffer, (float) direction.x());
        converter.convert(buffer, (float) direction.y());
        converter.convert(buffer, (float) direction.z());
        converter.convert(buffer, (float) limit.getMaximumTCPOrientationDeviationForController(mode));
    }
}
