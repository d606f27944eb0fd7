/*
 * Writes the active device configuration into the safety checksum input. getByteCount reads the
 * component from the setup given to setSafetySetup, so setSafetySetup must be called first.
 * addBytes then writes a one-byte device count. For each device it writes a one-byte index, the
 * 16-byte UUID and 4 checksum bytes. Both methods must agree on this layout, or the buffer is
 * over- or under-filled.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.UUID;

public class SafetyDeviceChecksumContribution_5_9
		implements SafetyChecksumGenerator_1_0.ChecksumGeneratorContribution<SafetyDeviceConfiguration> {

	private static final int SAFETY_DEVICE_COUNT_BYTE_SIZE = 1;
	private static final int SAFETY_DEVICE_INDEX_BYTE_SIZE = 1;
	private static final int SAFETY_DEVICE_UUID_BYTE_SIZE = 16;
	private static final int SAFETY_DEVICE_HASH_BYTE_SIZE = 4;
	/**
	 * Each device takes 1 + 16 + 4 = 21 bytes; two devices give a byte count of 1 + 42 = 43.
	 */
	private static final int SAFETY_DEVICE_BYTE_SIZE = SAFETY_DEVICE_INDEX_BYTE_SIZE + SAFETY_DEVICE_UUID_BYTE_SIZE +
			SAFETY_DEVICE_HASH_BYTE_SIZE;

	private SafetySetup safetySetup = null;

	@Override
	public Class<SafetyDeviceConfiguration> getComponentType() {
		return SafetyDeviceConfiguration.class;
	}

	@Override
	public void setSafetySetup(SafetySetup safetySetup) {
		this.safetySetup = safetySetup;
	}

	@Override
	public int getByteCount() {
		SafetyDeviceConfiguration safetyComponent = safetySetup.getComponent(getComponentType());
		// A setup with no such component counts as zero devices, leaving only the count byte.
		int safetyDevices = Objects.nonNull(safetyComponent) ? safetyComponent.getSafetyDevices().size() : 0;
		return SAFETY_DEVICE_COUNT_BYTE_SIZE + (SAFETY_DEVICE_BYTE_SIZE * safetyDevices);
	}

	@Override
	public void addBytes(EndianConverter endianConverter,
						 ByteBuffer byteBuffer,
						 SafetyDeviceConfiguration component) {

		if (component == null) {
			// With no component nothing is written, not even the count byte that getByteCount
			// still reserves.
			return;
		}
		byteBuffer.put((byte) component.getSafetyDevices().size());
		component.getSafetyDevices()
				.forEach(it -> addSafetEquipmentBytes(byteBuffer, it));
	}

	private void addSafetEquipmentBytes(ByteBuffer byteBuffer, SafetyEquipment safetyEquipment) {
		// The index is cast to a single byte.
		byteBuffer.put((byte) safetyEquipment.getIndex());
		UUID uuid = safetyEquipment.getUuid();
		// The UUID is written as two longs, high bits first, in the buffer's own byte order.
		byteBuffer.putLong(uuid.getMostSignificantBits());
		byteBuffer.putLong(uuid.getLeastSignificantBits());

		byte[] checksumBytes = longToBytes(safetyEquipment.getChecksum().asLong());
		byteBuffer.put(checksumBytes);
	}

	private byte[] longToBytes(long data) {
		// Keeps only the low 32 bits of the checksum, least significant byte first: 0x0A0B0C0D
		// becomes 0D 0C 0B 0A.
		return new byte[]{
				(byte) ((data >> 0) & 0xFF),
				(byte) ((data >> 8) & 0xFF),
				(byte) ((data >> 16) & 0xFF),
				(byte) ((data >> 24) & 0xFF)
		};
	}
}
