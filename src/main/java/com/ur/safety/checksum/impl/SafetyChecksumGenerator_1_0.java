/*
 * Computes a safety-configuration checksum as a CRC32 over a byte image of the safety setup, and
 * returns it as a decimal string of the unsigned 32-bit value. An ordered list of contributions
 * builds the image, each tied to one setup component type. getBufferSize first hands the setup to
 * every contribution and sums their declared byte counts. Then each contribution, in list order,
 * writes its bytes into a buffer of exactly that size. The list order, the converter and the bytes
 * each contribution writes together fix the result, so changing any of them changes the checksum
 * for the same setup. Preset checksums come from the RobotChecksum given at construction.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.CRCUtils;
import com.ur.lang.EndianConverter;
import com.ur.math.Revolution;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_1_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.checksum.SafetyChecksumGenerator;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.dev.SafetyMode;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 
 * The algorithm to generate the CRC32 checksum and return it as a 32-bit
 * unsigned integer value. The checksum will be calculated from the safety
 * setup components.
 * 
 */

public class SafetyChecksumGenerator_1_0 implements SafetyChecksumGenerator {
    /**
     * One CRC helper shared by every instance and subclass; generateChecksum seeds it with
     * 0xffffffff.
     */
    protected static final CRCUtils crc = new CRCUtils();
    private final ChecksumVersion version;
    /**
     * Fixed at construction. Iteration order is the byte order of the hashed image, and the same
     * instances are reused on every call, so whatever setSafetySetup stores in them stays there
     * until the next call.
     */
    private final Iterable<ChecksumGeneratorContribution> contributions;
    /**
     * Handed to every contribution, which uses it to lay out multi-byte float and int values in
     * the buffer.
     */
    private final EndianConverter      converter;
    protected final RobotChecksum robotChecksum;

    /**
     * Version 1.0 layout: misc, IO and trigger-mode planes come first, then a normal-mode group of
     * general limits, planes, tool orientation and joint limits, then the same four for reduced
     * mode.
     */
    public SafetyChecksumGenerator_1_0(RobotChecksum robotChecksum) {
        this(ChecksumVersion.VERSION_1_0, robotChecksum, new EndianConverter.LittleEndian(), 
                new MiscSetupChecksumContribution(),
                new IOChecksumContribution(), 
                new PlanesChecksumContribution_1_0(SafetyLimitMode.TRIGGER), 
                new GeneralLimitsContribution(SafetyMode.NORMAL),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new JointLimitsChecksumContribution(SafetyMode.NORMAL),
                new GeneralLimitsContribution(SafetyMode.REDUCED),
                new PlanesChecksumContribution_1_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new JointLimitsChecksumContribution(SafetyMode.REDUCED));
    }

    /**
     * Package-private so later generators can supply their own version, converter and contribution
     * order; the varargs array is wrapped as a fixed-size list that keeps the given order.
     */
    SafetyChecksumGenerator_1_0(ChecksumVersion version, RobotChecksum robotChecksum, EndianConverter converter,
            ChecksumGeneratorContribution... contributions) {
        this.version = version;
        this.robotChecksum = robotChecksum;
        this.converter = converter;
        this.contributions = Arrays.asList(contributions);
    }

    @Override
    public ChecksumVersion checksumVersion() {
      return version;
    }

    @Override
    public String generateChecksum(SafetySetup safety) {
      // Any failure while sizing, filling or hashing is rethrown unchecked with the setup's
      // checksum version in the message, for example a buffer overflow when a contribution writes
      // more than its byte count.
      try {
        // Sizing must run first, because getBufferSize is where contributions receive the setup
        // through setSafetySetup before any addBytes call.
        ByteBuffer buffer = allocateByteBuffer(safety);
        for (ChecksumGeneratorContribution each : contributions) {
          addBytes(each, buffer, safety);
        }
        // Example: a CRC result of -1, with all bits set, comes back as "4294967295".
        return asUnsignedInteger(crc.crc32Fast(0xffffffff, buffer));
      } catch (Exception e) {
        throw new RuntimeException(new StringBuilder().append("Failed to generate Checksum for ").append(safety.getComponent(VersionComponent.class).getChecksumVersion()).toString(), e);
      }
    }

    /**
     * Binds T so the component fetched by the contribution's declared type is passed with the
     * matching static type; the loop above iterates with the raw type.
     */
    private <T extends SafetySetupComponent> void addBytes(ChecksumGeneratorContribution<T> contribution, ByteBuffer buffer, SafetySetup safety) {
      contribution.addBytes(converter, buffer, safety.getComponent(contribution.getComponentType()));
    }

    private ByteBuffer allocateByteBuffer(SafetySetup safetySetup) {
        int bufferSize = getBufferSize(safetySetup);
        return ByteBuffer.allocate(bufferSize);
    }

    /**
     * Public, so callers can get the image size on its own, but it still calls setSafetySetup on
     * every contribution and so changes their state. The result is the plain sum of the byte
     * counts, and zero for an empty list.
     */
    public int getBufferSize(SafetySetup safetySetup) {
        int bufferSize = 0;
        for (ChecksumGeneratorContribution each : contributions){
            each.setSafetySetup(safetySetup);
            bufferSize += each.getByteCount();
        }
        return bufferSize;
    }

    /**
     * Use ByteBuffer to convert 32-bit value to a 64-bit unsigned integer. 
     */
    public String asUnsignedInteger(int crc32Fast) {
        // ByteBuffer is big-endian by default, so writing the int at index 4 of eight zero bytes
        // and reading a long from index 0 leaves the high four bytes zero. For example, int
        // -2147483648 (0x80000000) becomes 2147483648, and every result lies between 0 and
        // 4294967295.
        return new StringBuilder().append(ByteBuffer.allocate(8).putInt(4, crc32Fast).getLong(0)).toString();
    }

    /**
     * Sixteen bytes: A then B of eight IO pairs, inputs before outputs, each cast to byte so only
     * its low eight bits count.
     */
    static class IOChecksumContribution implements ChecksumGeneratorContribution<SafetyIOConfiguration> {

        @Override
        public Class<SafetyIOConfiguration> getComponentType() {
            return SafetyIOConfiguration.class;
        }

        @Override
        public int getByteCount() {
            return 16;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyIOConfiguration io) {
            buffer.put((byte) io.getEmergencyStopInputs().getA());
            buffer.put((byte) io.getEmergencyStopInputs().getB());
            buffer.put((byte) io.getReducedModeInputs().getA());
            buffer.put((byte) io.getReducedModeInputs().getB());
            buffer.put((byte) io.getSafeguardStopResetInputs().getA());
            buffer.put((byte) io.getSafeguardStopResetInputs().getB());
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
     * Sixteen bytes: max tool speed, tool force, power and momentum for one mode, each cast to
     * float before conversion.
     */
    static class GeneralLimitsContribution implements ChecksumGeneratorContribution<SafetyLimitsComponent> {
        private final SafetyMode mode;

        GeneralLimitsContribution(SafetyMode mode) {
            this.mode = mode;
        }

        @Override
        public Class<SafetyLimitsComponent> getComponentType() {
            return SafetyLimitsComponent.class;
        }

        @Override
        public int getByteCount() {
            return 16;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyLimitsComponent component) {
            // NORMAL selects the normal limits; every other mode, not only REDUCED, selects the
            // reduced ones.
            SafetyLimits limits = mode == SafetyMode.NORMAL ? component.getNormalLimits() : component.getReducedLimits();
            converter.convert(buffer, (float) limits.getMaxToolSpeed());
            converter.convert(buffer, (float) limits.getMaxToolForce());
            converter.convert(buffer, (float) limits.getMaxPower());
            converter.convert(buffer, (float) limits.getMaxMomentum());
        }
    }

    /**
     * The 120 bytes cover all six joints together, not one joint as the constant's name suggests.
     * Five groups of six 4-byte values (speeds, min revolutions, min angles, max revolutions, max
     * angles) give 5 × 6 × 4 = 120, taking four bytes per float as the 16-byte general-limits
     * block also implies.
     */
    static class JointLimitsChecksumContribution implements ChecksumGeneratorContribution<SafetyLimitsComponent> {
        protected static final int NUMBER_OF_JOINTS = 6;
        protected static final int NUMBER_OF_BYTES_FOR_A_JOINT = 120;
        private final SafetyMode mode;

        JointLimitsChecksumContribution(SafetyMode mode) {
            this.mode = mode;
        }

        @Override
        public Class<SafetyLimitsComponent> getComponentType() {
            return SafetyLimitsComponent.class;
        }

        @Override
        public int getByteCount() {
            return NUMBER_OF_BYTES_FOR_A_JOINT;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyLimitsComponent component) {
            SafetyLimits limits = mode == SafetyMode.NORMAL ? component.getNormalLimits() : component.getReducedLimits();
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                // getMaxJointSpeeds must hold at least six entries; a shorter array throws and the
                // whole checksum fails.
                converter.convert(buffer, (float) limits.getMaxJointSpeeds()[i]);
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                // Each min position is written in two parts: an int from the legacy revolutions
                // conversion here, then the legacy-normalized angle as a float in the next loop.
                // All six ints come before all six floats.
                Revolution v = limits.getMinJointPosition(JointType.fromJointNumber(i));
                // whole revolutions using the legacy 3.0 conversion
                buffer.putInt(converter.convert(URMath.revolutionsFromRadiansLegacy3_0(v.getTotalAngle())));
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution v = limits.getMinJointPosition(JointType.fromJointNumber(i));
                converter.convert(buffer, (float) URMath.normalizeInRadiansLegacy3_0(v.getTotalAngle()));
            }
            // Max positions repeat the same int-then-float split, placed after all the
            // min-position data.
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution v = limits.getMaxJointPosition(JointType.fromJointNumber(i));
                // whole revolutions using the legacy 3.0 conversion
                buffer.putInt(converter.convert(URMath.revolutionsFromRadiansLegacy3_0(v.getTotalAngle())));
            }
            for (int i = 0; i < NUMBER_OF_JOINTS; i++) {
                Revolution v = limits.getMaxJointPosition(JointType.fromJointNumber(i));
                converter.convert(buffer, (float) URMath.normalizeInRadiansLegacy3_0(v.getTotalAngle()));
            }
        }

    }

    /**
     * Two bytes: the low byte of the teach pendant id, then the low byte of the immi type id.
     */
    static class MiscSetupChecksumContribution implements ChecksumGeneratorContribution<SafetyMiscConfiguration> {

        @Override
        public Class<SafetyMiscConfiguration> getComponentType() {
            return SafetyMiscConfiguration.class;
        }

        @Override
        public int getByteCount() {
            return 2;
        }

        @Override
        public void addBytes(EndianConverter converter, ByteBuffer buffer, SafetyMiscConfiguration misc) {
            buffer.put((byte) misc.getTeachPendant().getId());
            buffer.put((byte) misc.getImmiType().getId());
        }

    }

    /**
     * addBytes must write exactly getByteCount bytes into the shared buffer, because the buffer is
     * sized from the sum of those counts; getComponentType picks which setup component addBytes
     * receives.
     */
    public interface ChecksumGeneratorContribution<T extends SafetySetupComponent> {

        Class<T> getComponentType();

        int getByteCount();

        void addBytes(EndianConverter converter, ByteBuffer buffer, T component);
        
        /**
         * Called during sizing, before any addBytes, so a contribution whose size depends on the
         * setup can read it; the nested contributions here keep the no-op.
         */
        default void setSafetySetup(SafetySetup safetySetup) {
            // does nothing by default 
        }

    }

    /**
     * Base for contributions with a constant component type and byte count, leaving only addBytes
     * to implement.
     */
    public static abstract class DefaultChecksumGeneratorContribution<T extends SafetySetupComponent> implements ChecksumGeneratorContribution<T> {
        private final Class<T> c;
        private final int byteCount;

        public DefaultChecksumGeneratorContribution(Class<T> c, int byteCount) {
            this.c = c;
            this.byteCount = byteCount;
        }

        @Override
        public Class<T> getComponentType() {
            return c;
        }

        @Override
        public int getByteCount() {
            return byteCount;
        }
    }

    /**
     * The four presets return RobotChecksum's 1.0 values; subclasses override them to return their
     * own.
     */
    @Override
    public String getDefaultPreset() {
        return robotChecksum.getDefaultPreset_1_0();
    }

    @Override
    public String getFullSpeedPreset() {
        return robotChecksum.getFullSpeedPreset_1_0();
    }

    @Override
    public String getLowSpeedPreset() {
        return robotChecksum.getLowSpeedPreset_1_0();
    }

    @Override
    public String getVerySafePreset() {
        return robotChecksum.getVerySafePreset_1_0();
    }
}
