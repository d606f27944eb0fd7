/*
 * Defines the 3.2 checksum: the 3.1 layout with a 20-byte IO block that adds two input pairs, and
 * presets read from RobotChecksum's 3.2 values. Everything else is reused unchanged, including the
 * 3.1 joint encoding and the 1.0 general limits. The base engine still sizes the buffer from the
 * byte counts and hashes it in list order.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_1_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.view.constants.dev.SafetyMode;

import java.nio.ByteBuffer;

public class SafetyChecksumGenerator_3_2 extends SafetyChecksumGenerator_3_1 {

    /**
     * Twenty bytes: the 1.0 IO pairs plus the three-position enabling and operational mode inputs.
     * The new pairs are inserted after the safeguard stop reset inputs rather than appended, so
     * the output bytes start four positions later than in the 1.0 block.
     */
    static class IOChecksumContribution_3_2 implements ChecksumGeneratorContribution<SafetyIOConfiguration> {

        @Override
        public Class<SafetyIOConfiguration> getComponentType() {
            return SafetyIOConfiguration.class;
        }

        @Override
        public int getByteCount() {
            // Ten A/B pairs of one byte each. This count must match what addBytes writes, or the
            // buffer overflows or is left with unused bytes.
            return 20;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyIOConfiguration io) {
            // Each getA and getB value is cast to byte, so only its low eight bits count.
            buffer.put((byte) io.getEmergencyStopInputs().getA());
            buffer.put((byte) io.getEmergencyStopInputs().getB());
            buffer.put((byte) io.getReducedModeInputs().getA());
            buffer.put((byte) io.getReducedModeInputs().getB());
            buffer.put((byte) io.getSafeguardStopResetInputs().getA());
            buffer.put((byte) io.getSafeguardStopResetInputs().getB());
            buffer.put((byte) io.getThreePositionEnablingInputs().getA());
            buffer.put((byte) io.getThreePositionEnablingInputs().getB());
            buffer.put((byte) io.getOperationalModeInputs().getA());
            buffer.put((byte) io.getOperationalModeInputs().getB());
            buffer.put((byte) io.getSystemEmergencyStopOutputs().getA());
            buffer.put((byte) io.getSystemEmergencyStopOutputs().getB());
            buffer.put((byte) io.getRobotMovingOutputs().getA());
            buffer.put((byte) io.getRobotMovingOutputs().getB());
            buffer.put((byte) io.getRobotNotStoppingOutputs().getA());
            buffer.put((byte) io.getRobotNotStoppingOutputs().getB());
            buffer.put((byte) io.getReducedModeOutputs().getA());
            buffer.put((byte) io.getReducedModeOutputs().getB());
            buffer.put((byte) io.getNotReducedModeOutputs().getA());
            buffer.put((byte) io.getNotReducedModeOutputs().getB());
        }
    }

    /**
     * Same order as 3.1 with the IO entry swapped for the 20-byte version, so the image is four
     * bytes longer for the same setup.
     */
    public SafetyChecksumGenerator_3_2(RobotChecksum robotChecksum) {
        super(ChecksumVersion.VERSION_3_2, robotChecksum, new EndianConverter.LittleEndian(),
                new SafetyChecksumGenerator_1_0.MiscSetupChecksumContribution(),
                new IOChecksumContribution_3_2(),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.TRIGGER),
                new SafetyChecksumGenerator_1_0.GeneralLimitsContribution(SafetyMode.NORMAL),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new SafetyChecksumGenerator_3_1.JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),
                new SafetyChecksumGenerator_1_0.GeneralLimitsContribution(SafetyMode.REDUCED),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new SafetyChecksumGenerator_3_1.JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED));
    }

    /**
     * Passes the version, converter and list of later generators straight through to the base
     * engine.
     */
    SafetyChecksumGenerator_3_2(ChecksumVersion version, RobotChecksum robotChecksum, EndianConverter converter,
            ChecksumGeneratorContribution... contributions) {
        super(version, robotChecksum, converter, contributions);
    }

    /**
     * Presets switch to RobotChecksum's 3.2 values; 5.0 overrides them again.
     */
    @Override
    public String getDefaultPreset() {
        return robotChecksum.getDefaultPreset_3_2();
    }

    @Override
    public String getFullSpeedPreset() {
        return robotChecksum.getFullSpeedPreset_3_2();
    }

    @Override
    public String getLowSpeedPreset() {
        return robotChecksum.getLowSpeedPreset_3_2();
    }

    @Override
    public String getVerySafePreset() {
        return robotChecksum.getVerySafePreset_3_2();
    }
}
