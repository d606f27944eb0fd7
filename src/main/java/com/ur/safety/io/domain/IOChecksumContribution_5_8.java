/*
 * Writes a fixed 28-byte block derived from the safety I/O configuration into a checksum buffer.
 * addBytes writes the input pairs first and then the output pairs, and each pair contributes its A
 * value and then its B value, one byte each, narrowed by a byte cast. getComponentType names the
 * configuration type this contribution handles, and getByteCount must equal the number of bytes
 * addBytes writes.
 */
package com.ur.safety.io.domain;

import com.ur.lang.EndianConverter;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;
import com.ur.safety.io.SafetyIOConfiguration;

import java.nio.ByteBuffer;

public class IOChecksumContribution_5_8 implements
        SafetyChecksumGenerator_1_0.ChecksumGeneratorContribution<SafetyIOConfiguration> {

    public Class<SafetyIOConfiguration> getComponentType() {
        return SafetyIOConfiguration.class;
    }

    /**
     * The count works out as 8 input pairs times 2 bytes plus 6 output pairs times 2 bytes, and it
     * has to change whenever a put is added to or removed from the two helpers.
     */
    public int getByteCount() {
        return 28; // 28 bytes: safety inputs (16), safety outputs (12)
    }

    /**
     * Writes at the buffer's current position and advances it by 28, so the buffer needs at least
     * 28 bytes remaining or ByteBuffer.put throws BufferOverflowException. Inputs must come before
     * outputs, because reordering any put changes the bytes being checksummed.
     */
    public void addBytes(EndianConverter converter, ByteBuffer buffer,
            SafetyIOConfiguration io) {
        addSafetyIoInputs(buffer, io);
        addSafetyIoOutputs(buffer, io);
    }

    /**
     * Writes eight input functions in a fixed order, A before B for each, giving 16 bytes.
     */
    private void addSafetyIoInputs(ByteBuffer buffer, SafetyIOConfiguration io) {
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
        buffer.put((byte) io.getFreedriveOnRobotInputs().getA());
        buffer.put((byte) io.getFreedriveOnRobotInputs().getB());
    }

    /**
     * Writes six output functions, A then B for each, giving the remaining 12 bytes.
     */
    private void addSafetyIoOutputs(ByteBuffer buffer, SafetyIOConfiguration io) {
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
