/*
 * Maps a SafetyDeviceConfiguration to and from the installation options for the safety setup. The
 * SafetyDevices section holds the device count, and each device gets its own numbered SafetyDevice
 * section. That section holds index, name, UUID and checksum, plus the registrar's id, owner id
 * and owner display name. copyToOptions writes all of these, and readFromOptions reads them back.
 * copyControllerRepresentationTo writes only the count, index, UUID and checksum. isSupported
 * limits the contribution to checksum versions from VERSION_5_9 on.
 */
package com.ur.safety.urcapequipment.data;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.urcapequipment.domain.EquipmentRegistrar;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.safety.urcapequipment.domain.SafetyEquipment;

import java.util.List;
import java.util.stream.IntStream;

public class SafetyDeviceContribution implements SafetySetupContribution<SafetyDeviceConfiguration> {

  public static final String SAFETY_DEVICES_SECTION_NAME = "SafetyDevices";
  public static final String SAFETY_DEVICES_NUMBER_OF_ENABLED_DEVICES = "numberOfEnabledDevices";
  public static final String SAFETY_DEVICES_ITEM_HEADER = "SafetyDevice";
  public static final String SAFETY_DEVICES_NAME = "safetyDeviceName";
  public static final String SAFETY_DEVICES_INDEX = "safetyDeviceIndex";
  public static final String SAFETY_DEVICES_UUID = "safetyDeviceUUID";
  public static final String SAFETY_DEVICES_CHECKSUM = "safetyDeviceChecksum";

  private static final String ID = "Id";
  private static final String OWNER_ID = "OwnerId";
  private static final String OWNER_DISPLAY_NAME = "OwnerDisplayName";

  public Class<SafetyDeviceConfiguration> getComponentType() {
    return SafetyDeviceConfiguration.class;
  }

  @Override
  public SafetyDeviceConfiguration createDefaultComponent() {
    return new SafetyDeviceConfiguration();
  }

  @Override
  public SafetyDeviceConfiguration readFromOptions(ChecksumVersion checksumVersion, Options options) {
    OptionsSection section = options.getSection(SAFETY_DEVICES_SECTION_NAME);
    // A missing count defaults to 0, which yields an empty configuration.
    Integer numberOfSafetyDevices = section.getInteger(SAFETY_DEVICES_NUMBER_OF_ENABLED_DEVICES, 0);
    SafetyDeviceConfiguration result = new SafetyDeviceConfiguration();
    // Sections are read as SafetyDevice0 to SafetyDevice(n-1), as the copy methods write them.
    IntStream.range(0, numberOfSafetyDevices).forEachOrdered(i -> getSafetyDeviceFromOptions(result, options, i));
    return result;
  }

  /**
   * The index parameter picks the section. The device's own index is read from inside that section
   * and defaults to 0. A missing checksum becomes 0, while name and UUID are read with no default.
   */
  private void getSafetyDeviceFromOptions(SafetyDeviceConfiguration configuration, Options options, int index) {
    OptionsSection section = options.getSection(SAFETY_DEVICES_ITEM_HEADER + index);
    Integer deviceIndex = section.getInteger(SAFETY_DEVICES_INDEX, 0);
    String name  = section.getString(SAFETY_DEVICES_NAME);
    String uuid = section.getString(SAFETY_DEVICES_UUID);
    long checksum  = section.getLong(SAFETY_DEVICES_CHECKSUM, 0L);
    EquipmentRegistrar registrar = getEquipmentRegistrar(section);
    configuration.addSafetyFromConfiguration(name, uuid, checksum, deviceIndex, registrar);
  }

  /**
   * Reads Id, OwnerId and OwnerDisplayName from the same device section. The constructor takes the
   * owner id first, then the id.
   */
  private EquipmentRegistrar getEquipmentRegistrar(OptionsSection safetyDeviceSection) {
    String id = safetyDeviceSection.getString(ID);
    String ownerId = safetyDeviceSection.getString(OWNER_ID);
    String ownerDisplayName = safetyDeviceSection.getString(OWNER_DISPLAY_NAME);
    return new EquipmentRegistrar(ownerId, id, ownerDisplayName);
  }

  @Override
  public void copyToOptions(ChecksumVersion checksumVersion, Options options, SafetyDeviceConfiguration safetyDeviceConfiguration) {
    OptionsSection section = options.getSection(SAFETY_DEVICES_SECTION_NAME);
    List<SafetyEquipment> devices = safetyDeviceConfiguration.getSafetyDevices();
    // Example: three devices write a count of 3 and the sections SafetyDevice0 to SafetyDevice2,
    // which is exactly what readFromOptions loops over.
    section.setInteger(SAFETY_DEVICES_NUMBER_OF_ENABLED_DEVICES, devices.size());
    IntStream.range(0, devices.size()).forEachOrdered(position -> {
      SafetyEquipment it = devices.get(position);
      // The section name uses the device's position, as readFromOptions reads it back: devices of
      // different plug-ins may share an index. The index is kept in the section.
      OptionsSection deviceSection = options.getSection(SAFETY_DEVICES_ITEM_HEADER + position);
      deviceSection.setInteger(SAFETY_DEVICES_INDEX, it.getIndex());
      deviceSection.setString(SAFETY_DEVICES_NAME, it.getName());
      deviceSection.setString(SAFETY_DEVICES_UUID, it.getUuidAsString());
      deviceSection.setLong(SAFETY_DEVICES_CHECKSUM, it.getChecksum().asLong());
      // The registrar is looked up by the device's UUID in the same configuration. Its three
      // fields are the ones getEquipmentRegistrar reads back.
      EquipmentRegistrar registrar = safetyDeviceConfiguration.getEquipmentRegistrar(it.getUuid());
      deviceSection.setString(ID, registrar.getId());
      deviceSection.setString(OWNER_ID, registrar.getOwnerId());
      deviceSection.setString(OWNER_DISPLAY_NAME, registrar.getOwnerDisplayName());
    });
  }

  @Override
  public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, SafetyDeviceConfiguration safetyDeviceConfiguration) {
    OptionsSection section = options.getSection(SAFETY_DEVICES_SECTION_NAME);
    List<SafetyEquipment> devices = safetyDeviceConfiguration.getSafetyDevices();
    section.setInteger(SAFETY_DEVICES_NUMBER_OF_ENABLED_DEVICES, devices.size());
    IntStream.range(0, devices.size()).forEachOrdered(position -> {
      SafetyEquipment it = devices.get(position);
      OptionsSection deviceSection = options.getSection(SAFETY_DEVICES_ITEM_HEADER + position);
      deviceSection.setInteger(SAFETY_DEVICES_INDEX, it.getIndex());
      deviceSection.setString(SAFETY_DEVICES_UUID, it.getUuidAsString());
      deviceSection.setLong(SAFETY_DEVICES_CHECKSUM, it.getChecksum().asLong());
    });
  }

  /**
   * Versions before VERSION_5_9 are unsupported, just as the parser reads no devices for them.
   */
  public boolean isSupported(ChecksumVersion checksumVersion) {
    return checksumVersion.atLeast(ChecksumVersion.VERSION_5_9);
  }

}
