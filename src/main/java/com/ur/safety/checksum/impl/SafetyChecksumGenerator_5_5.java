/*
 * Builds the 5.5 safety checksum from an ordered chain of contributions, each reporting the
 * configuration component it reads, how many bytes it adds and how it writes them into a shared
 * buffer. The two nested contributions both read the I/O configuration: one writes the input and
 * output pairs as single bytes, the other packs the OSSD flags into one byte. The public
 * constructor fixes the 5.5 chain and hands it to the 5.0 generator. The preset getters ask the
 * robot checksum for each factory preset under 5, 5.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.robot.configuration.FactoryPresetLimits;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_5_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.safehome.SafeHomeChecksumContribution;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingChecksumContribution;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution;
import com.ur.view.constants.dev.SafetyMode;

import java.nio.ByteBuffer;

/**
 * Checksum generator for VERSION_5_5. Compared with 5.0 it adds, between the workpiece and the
 * normal mode group, the safe home positions, the three-position enabling flags and the OSSD
 * flags, and it takes the 5.4 I/O layout. The contributions follow the order in which the
 * controller sends the sections.
 */
public class SafetyChecksumGenerator_5_5 extends SafetyChecksumGenerator_5_0 {

    /**
     * 26 bytes, A before B for each pair: the 3.2 inputs plus the two automatic-mode safeguard
     * input pairs, then the output pairs including safe home.
     */
    static class IOChecksumContribution_5_4 implements ChecksumGeneratorContribution<SafetyIOConfiguration> {

        @Override
        public Class<SafetyIOConfiguration> getComponentType() {
            // The type of the component that addBytes is given.
            return SafetyIOConfiguration.class;
        }

        @Override
        public int getByteCount() {
            // Must equal the number of put calls below: seven input pairs and six output pairs
            // make 14 plus 12 bytes, so adding or removing a pair means changing both.
            return 26; // safety inputs (14), safety outputs (12)
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyIOConfiguration io) {
            // Each A or B value is narrowed to a byte, keeping only its low eight bits; the endian
            // converter takes no part, since single bytes have no byte order.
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
            buffer.put((byte) io.getAutomaticModeSafeguardStopInputs().getA());
            buffer.put((byte) io.getAutomaticModeSafeguardStopInputs().getB());
            buffer.put((byte) io.getAutomaticModeSafeguardStopResetInputs().getA());
            buffer.put((byte) io.getAutomaticModeSafeguardStopResetInputs().getB());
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
            buffer.put((byte) io.getSafeHomeOutputs().getA());
            buffer.put((byte) io.getSafeHomeOutputs().getB());
        }
    }

    /**
     * 1 byte: bit i is set when OSSD i is on, least significant bit first, as the controller sends
     * it.
     */
    static class OSSDChecksumContribution implements ChecksumGeneratorContribution<SafetyIOConfiguration> {

        @Override
        public Class<SafetyIOConfiguration> getComponentType() {
            return SafetyIOConfiguration.class;
        }

        @Override
        public int getByteCount() {
            // Room for eight OSSD flags, one per bit.
            return 1;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyIOConfiguration io) {
            boolean[] ossds = io.getOSSDs();
            byte ossdBitfield = 0;
            // Example: flags {true, false, true} set bits 0 and 2, giving 0b101 = 5; an empty
            // array leaves the byte at 0.
            for (int i = 0; i < ossds.length; ++i) {
                if (ossds[i]) {
                    // The compound assignment narrows the int back to a byte, so a flag at index 7
                    // lands in the sign bit: 1 << 7 is 128, which becomes -128.
                    ossdBitfield |= (1 << i);
                }
            }
            buffer.put(ossdBitfield);
        }
    }

    public SafetyChecksumGenerator_5_5(SafetyEndianConverter converter, RobotChecksum robotChecksum) {
        // Unwraps the safety endian converter and passes the fixed 5.5 list. The trigger-mode
        // planes come right after the misc setup and I/O, apart from the normal and reduced plane
        // entries. Both mode groups repeat the same four contributions in the same order.
        super(
              ChecksumVersion.VERSION_5_5,
              robotChecksum,
              converter.getConverter(),

                new MiscSetupChecksumContribution(),
                new IOChecksumContribution_5_4(),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.TRIGGER),
                new WorkpieceChecksumContribution(),
                new SafeHomeChecksumContribution(),
                new ThreePositionEnablingChecksumContribution(),
                new OSSDChecksumContribution(),

                // normal safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.NORMAL),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),

                // reduced safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.REDUCED),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED)
              );
    }

    /**
     * Lets a subclass supply its own version and complete contribution list.
     */
    SafetyChecksumGenerator_5_5(
          ChecksumVersion version,
          RobotChecksum robotChecksum,
          EndianConverter endianConverter,
          ChecksumGeneratorContribution... contributions) {
        super(version, robotChecksum, endianConverter, contributions);
    }

    @Override
    public String getDefaultPreset() {
        // Asks the robot checksum for the DEFAULT factory preset at 5, 5, matching this
        // generator's version; the other three getters differ only in the preset they name.
        return robotChecksum.getPreset(FactoryPresetLimits.DEFAULT, 5, 5);
    }

    @Override
    public String getFullSpeedPreset() {
        return robotChecksum.getPreset(FactoryPresetLimits.FULL_SPEED, 5, 5);
    }

    @Override
    public String getLowSpeedPreset() {
        return robotChecksum.getPreset(FactoryPresetLimits.LOW_SPEED, 5, 5);
    }

    @Override
    public String getVerySafePreset() {
        return robotChecksum.getPreset(FactoryPresetLimits.VERY_SAFE, 5, 5);
    }
}
