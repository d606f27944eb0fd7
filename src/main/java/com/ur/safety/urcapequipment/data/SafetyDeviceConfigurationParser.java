/*
 * Reads the safety device list from the controller's binary safety configuration into a
 * SafetyDeviceConfiguration. For checksum versions before VERSION_5_9, parse reads nothing and
 * leaves result as it was, which is null if nothing was parsed yet. Otherwise the stream holds a
 * one-byte device count, followed by one record per device.
 */
package com.ur.safety.urcapequipment.data;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;

import java.io.DataInput;
import java.io.IOException;
import java.util.UUID;

public class SafetyDeviceConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<SafetyDeviceConfiguration> {

  public static final long BYTE_MASK = 0xFFL;

  private SafetyDeviceConfiguration result;

  @Override
  public Class<SafetyDeviceConfiguration> getType() {
    return SafetyDeviceConfiguration.class;
  }

  @Override
  public SafetyDeviceConfiguration getResult() {
    return result;
  }

  @Override
  public void parse(DataInput input, ChecksumVersion version) throws IOException {
    if (!version.atLeast(ChecksumVersion.VERSION_5_9)) {
      return;
    }
    result = new SafetyDeviceConfiguration();
    // The count is unsigned, so it ranges from 0 to 255. Zero gives an empty configuration.
    int numberOfSafetyDevices = input.readUnsignedByte();
    for (int i = 0; i < numberOfSafetyDevices; i++) {
      parseSafetyDevice(result, input);
    }
  }

  /**
   * Each record is 21 bytes: a one-byte index, the UUID as two big-endian longs (most significant
   * first), and a four-byte checksum.
   */
  private void parseSafetyDevice(SafetyDeviceConfiguration result, DataInput input) throws IOException {
    int index = input.readUnsignedByte();
    UUID uuid = new UUID(input.readLong(), input.readLong());
    long checksum = toUnsignedInt(getChecksumBytes(input));
    result.addSafetyDeviceFromController(uuid, checksum, index);
  }

  private byte[] getChecksumBytes(DataInput input) throws IOException {
    byte[] checksumBytes = new byte[Integer.BYTES];
    input.readFully(checksumBytes);
    return checksumBytes;
  }

  // Checksum bytes are little-endian.
  private long toUnsignedInt(byte[] bytes) {
    // Example: the bytes 01 02 03 04 give 0x04030201. Masking each byte with BYTE_MASK as a long
    // before shifting stops a byte such as 0xFF from sign-extending, so the result lies in 0 to
    // 2^32-1.
    return (BYTE_MASK & bytes[3]) << 24 | (BYTE_MASK & bytes[2]) << 16 | (BYTE_MASK & bytes[1]) << 8 | BYTE_MASK & bytes[0];
  }

}
