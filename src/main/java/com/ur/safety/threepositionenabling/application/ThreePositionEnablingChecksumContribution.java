/*
 * Adds the two three-position enabling flags to the safety checksum, one byte each, which matches
 * the BYTE_COUNT of 2 given to the base class.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.lang.EndianConverter;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;

public class ThreePositionEnablingChecksumContribution extends SafetyChecksumGenerator_1_0.DefaultChecksumGeneratorContribution<ThreePositionEnablingConfiguration> {

    private static final int BYTE_COUNT = 2;

    public ThreePositionEnablingChecksumContribution() {
        super(ThreePositionEnablingConfiguration.class, BYTE_COUNT);
    }

    @Override
    public void addBytes(EndianConverter converter, ByteBuffer buffer, ThreePositionEnablingConfiguration component) {
        // The byte order is part of the checksum: useTp3pe first, then allowManualHighSpeed, each
        // as 1 or 0. For example, the defaults (false, true) give bytes 0, 1.
        buffer.put((byte)( component.isUseTp3pe() ? 1 : 0));
        buffer.put((byte)( component.isAllowManualHighSpeed() ? 1 : 0));
    }
}
