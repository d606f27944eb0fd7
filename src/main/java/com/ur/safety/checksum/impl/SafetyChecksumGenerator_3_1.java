/*
 * Builds the 3.1 checksum on the 1.0 engine with the same contribution order and converter,
 * changing only how joint position limits are encoded. Its joint contribution writes the same
 * 120-byte layout, but takes the revolution count and offset angle straight from each Revolution
 * instead of through the legacy conversions. Preset checksums are inherited unchanged, so they
 * stay the 1.0 values.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_1_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.view.constants.dev.SafetyMode;

import java.nio.ByteBuffer;

/**
 * The algorithm to generate the CRC32 checksum and return it as a 32-bit
 * unsigned integer value. The checksum will be calculated from the safety
 * setup components.
 *
 */

public class SafetyChecksumGenerator_3_1 extends SafetyChecksumGenerator_1_0 {

    /**
     * Same list as 1.0 except that both joint-limit entries use the 3.1 encoding, so only those
     * 240 bytes can differ from a 1.0 image of the same setup.
     */
    public SafetyChecksumGenerator_3_1(RobotChecksum robotChecksum) {
        super(ChecksumVersion.VERSION_3_1, robotChecksum, new EndianConverter.LittleEndian(),
                new SafetyChecksumGenerator_1_0.MiscSetupChecksumContribution(),
                new SafetyChecksumGenerator_1_0.IOChecksumContribution(),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.TRIGGER),
                new SafetyChecksumGenerator_1_0.GeneralLimitsContribution(SafetyMode.NORMAL),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),
                new SafetyChecksumGenerator_1_0.GeneralLimitsContribution(SafetyMode.REDUCED),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED));
    }

    /**
     * Passes the version, converter and contribution list of later generators straight through to
     * the 1.0 engine.
     */
    SafetyChecksumGenerator_3_1(ChecksumVersion version, RobotChecksum robotChecksum, EndianConverter converter,
            ChecksumGeneratorContribution... contributions) {
        super(version, robotChecksum, converter, contributions);
    }

    /**
     * Inherits the 120-byte count and the joint count; keeps its own copy of mode because the
     * parent's field is private.
     */
    static class JointLimitsChecksumContribution_3_1 extends SafetyChecksumGenerator_1_0.JointLimitsChecksumContribution {

        private final SafetyMode mode;

        JointLimitsChecksumContribution_3_1(SafetyMode mode) {
            super(mode);
            this.mode = mode;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyLimitsComponent component) {
            // NORMAL picks the normal limits; any other mode picks the reduced ones.
            SafetyLimits limits = mode == SafetyMode.NORMAL ? component.getNormalLimits() : component.getReducedLimits();
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                converter.convert(buffer, (float) limits.getMaxJointSpeeds()[i]);
            }
            // For all six joints, each min position becomes an int revolution count here, then a
            // float offset angle in the next loop; max positions follow with the same split.
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution jointRevolution = limits.getMinJointPosition(JointType.fromJointNumber(i));
                buffer.putInt(converter.convert(jointRevolution.getRevolutions()));
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution jointRevolution = limits.getMinJointPosition(JointType.fromJointNumber(i));
                converter.convert(buffer, (float) jointRevolution.getOffsetAngle());
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution jointRevolution = limits.getMaxJointPosition(JointType.fromJointNumber(i));
                buffer.putInt(converter.convert(jointRevolution.getRevolutions()));
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution jointRevolution = limits.getMaxJointPosition(JointType.fromJointNumber(i));
                converter.convert(buffer, (float) jointRevolution.getOffsetAngle());
            }
        }
    }
}
