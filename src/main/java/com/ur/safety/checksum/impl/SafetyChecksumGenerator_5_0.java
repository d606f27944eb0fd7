/*
 * Defines the 5.0 checksum: the 3.2 layout plus a workpiece contribution after the trigger-mode
 * planes, the 5.0 planes encoding, and a 32-byte general-limits block read from per-limit objects.
 * The byte converter comes from an injected SafetyEndianConverter instead of being fixed. Presets
 * come from RobotChecksum's 5.0 values.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.math.NumberValue;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_5_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution;
import com.ur.view.constants.dev.SafetyMode;

import java.nio.ByteBuffer;

import javax.inject.Inject;

public class SafetyChecksumGenerator_5_0 extends SafetyChecksumGenerator_3_2 {

    /**
     * Eight floats, 32 bytes, each taken from a Limit object that holds both mode values rather
     * than from getNormalLimits or getReducedLimits. The order (tool speed, tool force, elbow
     * speed, elbow force, stopping distance, stopping time, power, momentum) is part of the hashed
     * layout.
     */
    public static class GeneralLimitsContribution_5_0 extends SafetyChecksumGenerator_1_0.GeneralLimitsContribution {
        /**
         * Own copy of mode, since the parent's field is private.
         */
        private final SafetyMode mode;

        GeneralLimitsContribution_5_0(SafetyMode mode) {
            super(mode);
            this.mode = mode;
        }

        @Override
        public int getByteCount() {
            return 32;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyLimitsComponent component) {
            converter.convert(buffer, value(component.getMaximumToolSpeed()).asFloat());
            converter.convert(buffer, value(component.getMaximumToolForce()).asFloat());
            converter.convert(buffer, value(component.getMaximumElbowSpeed()).asFloat());
            converter.convert(buffer, value(component.getMaximumElbowForce()).asFloat());
            converter.convert(buffer, value(component.getMaximumStoppingDistance()).asFloat());
            converter.convert(buffer, value(component.getMaximumStoppingTime()).asFloat());
            converter.convert(buffer, value(component.getMaximumPower()).asFloat());
            converter.convert(buffer, value(component.getMaximumMomentum()).asFloat());
        }
        
        /**
         * NORMAL reads the normal value and every other mode the reduced one; T keeps the
         * NumberValue subtype, so asFloat can be called on the result.
         */
        private <T extends NumberValue> T value(Limit<T> limit) {
            return mode == SafetyMode.NORMAL ? limit.getNormalValue() : limit.getReducedValue();
        }
    }

    /**
     * Built by dependency injection. The converter comes from SafetyEndianConverter, so multi-byte
     * values follow whatever converter that object supplies rather than a fixed one.
     */
    @Inject
    public SafetyChecksumGenerator_5_0(SafetyEndianConverter safetyEndianConverter, RobotChecksum robotChecksum) {
        super(ChecksumVersion.VERSION_5_0, robotChecksum, safetyEndianConverter.getConverter(),
                new SafetyChecksumGenerator_1_0.MiscSetupChecksumContribution(),
                new SafetyChecksumGenerator_3_2.IOChecksumContribution_3_2(),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.TRIGGER),
                new WorkpieceChecksumContribution(),
                new GeneralLimitsContribution_5_0(SafetyMode.NORMAL),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new SafetyChecksumGenerator_3_1.JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),
                new GeneralLimitsContribution_5_0(SafetyMode.REDUCED),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new SafetyChecksumGenerator_3_1.JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED));
    }

    /**
     * Lets subclasses reuse the 5.0 presets with their own version, converter and contribution
     * list.
     */
    SafetyChecksumGenerator_5_0(ChecksumVersion version, RobotChecksum robotChecksum, EndianConverter converter,
            ChecksumGeneratorContribution... contributions) {
        super(version, robotChecksum, converter, contributions);
    }

    /**
     * Presets switch to RobotChecksum's 5.0 values.
     */
    @Override
    public String getDefaultPreset() {
        return robotChecksum.getDefaultPreset_5_0();
    }

    @Override
    public String getFullSpeedPreset() {
        return robotChecksum.getFullSpeedPreset_5_0();
    }

    @Override
    public String getLowSpeedPreset() {
        return robotChecksum.getLowSpeedPreset_5_0();
    }

    @Override
    public String getVerySafePreset() {
        return robotChecksum.getVerySafePreset_5_0();
    }
}
