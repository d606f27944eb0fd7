/*
 * Holds the devices enabled in the safety setup, keyed by UUID, together with the registrar last
 * supplied for each UUID. Devices arrive from the controller with a placeholder name and
 * registrar, or from a stored configuration with real ones. Adding or removing a device fires
 * ENABLED_DEVICES with before and after copies of the device list. A changed checksum fires
 * SAFETY_DEVICE_CHECKSUM and tells installation listeners that the installation was modified.
 * Equality compares the device maps, while hashCode and toString list the devices sorted by index.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsUtil;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.util.event.EventNotificationService;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class SafetyDeviceConfiguration implements SafetySetupComponent {

	public static final String ENABLED_DEVICES = "enabledDevices";
	public static final String SAFETY_DEVICE_CHECKSUM = "SAFETY_DEVICE_CHECKSUM";

	private static final String PLACEHOLDER = "PLACEHOLDER";
	/**
	 * Controller devices carry no name or owner, so they get these values. All three registrar
	 * fields are PLACEHOLDER, so their owner ID is PLACEHOLDER too.
	 */
	private static final EquipmentName PLACEHOLDER_NAME = new EquipmentName(PLACEHOLDER);
	private static final EquipmentRegistrar PLACEHOLDER_REGISTRAR = new EquipmentRegistrar(PLACEHOLDER, PLACEHOLDER,
			PLACEHOLDER);

	private final PropertyChangeSupport changeSupport;
	private final Map<UUID, SafetyEquipment> safetyDevices = new HashMap<>();
	/**
	 * removeSafetyDevice does not touch this map, so a registrar stays findable by UUID after its
	 * device is removed.
	 */
	private final Map<UUID, EquipmentRegistrar> possiblyUnregisteredEquipment = new HashMap<>();

	public SafetyDeviceConfiguration() {
		this.changeSupport = new URPropertyChangeSupport(this);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		changeSupport.addPropertyChangeListener(propertyChangeListener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		changeSupport.removePropertyChangeListener(propertyChangeListener);
	}

	public boolean completelyEquals(Object o) {
		return this.equals(o);
	}

	public boolean isReducedModeDefined() {
		return false;
	}

	/**
	 * The controller's UUID is used as given, not hashed from a seed.
	 */
	public void addSafetyDeviceFromController(UUID uniqueUUID, long checksum, int deviceIndex) {
		this.addSafetyDevice(
				new SafetyEquipment(
						PLACEHOLDER_NAME,
						new EquipmentID(uniqueUUID),
						new SafetyChecksum(checksum),
						deviceIndex,
						PLACEHOLDER_REGISTRAR.getOwnerId()
				),
				PLACEHOLDER_REGISTRAR
		);
	}

	public void addSafetyFromConfiguration(String name, String uuid, long checksum, int deviceIndex,
			EquipmentRegistrar equipmentRegistrar) {
		EquipmentName equipmentName = new EquipmentName(name);
		// The text must parse as a UUID, otherwise UUID.fromString throws
		// IllegalArgumentException.
		EquipmentID equipmentID = new EquipmentID(UUID.fromString(uuid));
		SafetyChecksum safetyChecksum = new SafetyChecksum(checksum);
		this.addSafetyDevice(
				new SafetyEquipment(
						equipmentName,
						equipmentID,
						safetyChecksum,
						deviceIndex,
						equipmentRegistrar.getOwnerId()
				),
				equipmentRegistrar
		);
	}

	public void addSafetyDevice(SafetyEquipment safetyEquipment, EquipmentRegistrar equipmentRegistrar) {
		// The passed instance is enabled before it is stored. A later add with the same UUID
		// replaces both the device and its registrar.
		safetyEquipment.enable();
		// The snapshot is taken before the map changes, so listeners get the list as it was next
		// to the list as it becomes.
		List<SafetyEquipment> oldValue = new ArrayList<>(safetyDevices.values());

		safetyDevices.put(safetyEquipment.getUuid(), safetyEquipment);
		possiblyUnregisteredEquipment.put(safetyEquipment.getUuid(), equipmentRegistrar);

		changeSupport.firePropertyChange(ENABLED_DEVICES, oldValue, new ArrayList<>(safetyDevices.values()));
	}

	public void removeSafetyDevice(SafetyEquipment safetyEquipment) {
		// The given instance is disabled even if it is not the stored one. Removal goes by UUID
		// alone.
		safetyEquipment.disable();
		List<SafetyEquipment> oldValue = new ArrayList<>(safetyDevices.values());
		safetyDevices.remove(safetyEquipment.getUuid());
		changeSupport.firePropertyChange(ENABLED_DEVICES, oldValue, new ArrayList<>(safetyDevices.values()));
	}

	public EquipmentRegistrar getEquipmentRegistrar(UUID uuid) {
		return possiblyUnregisteredEquipment.get(uuid);
	}

	public List<SafetyEquipment> getSafetyDevices() {
		// Returns a new list each time, so changing the list leaves the map alone. The device
		// objects themselves are shared.
		return new ArrayList<>(safetyDevices.values());
	}

	/**
	 * Changes the stored device with the given device's UUID. Without such a device it does
	 * nothing.
	 */
	public void updateChecksum(SafetyEquipment safetyEquipment, SafetyChecksum safetyChecksum) {
		// Lookup is by UUID only; the owner ID is not compared.
		Optional<SafetyEquipment> optionalSafetyDevice = Optional.ofNullable(safetyDevices.get(safetyEquipment.getUuid()));
		optionalSafetyDevice.ifPresent(safetyDevice -> verifyAndUpdateChecksum(safetyChecksum, safetyDevice));
	}

	private void verifyAndUpdateChecksum(SafetyChecksum safetyChecksum, SafetyEquipment safetyEquipment) {
		SafetyChecksum oldChecksum = safetyEquipment.getChecksum();
		// An equal checksum changes nothing and fires no events.
		if (!EqualsUtil.equals(oldChecksum, safetyChecksum)) {
			safetyEquipment.setSafetyChecksum(safetyChecksum);
			sendEventsToMarkSafetyAsUnverifiedAndInstallationAsModified(oldChecksum, safetyChecksum);
		}
	}

	private void sendEventsToMarkSafetyAsUnverifiedAndInstallationAsModified(SafetyChecksum oldChecksum,
			SafetyChecksum newChecksum) {
		changeSupport.firePropertyChange(SAFETY_DEVICE_CHECKSUM, oldChecksum, newChecksum);

		EventNotificationService.notify(InstallationStateListener.class,
				(l -> l.installationModified()));
	}

	public boolean containsSafetyDevice(SafetyEquipment safetyEquipment) {
		return safetyDevices.containsKey(safetyEquipment.getUuid());
	}

	@Override
	public int hashCode() {
		// Built from the device count and the index-sorted text of each device, so it follows
		// SafetyEquipment.toString.
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION)
				.append(safetyDevices.size())
				.append(getSafetyDevicesString())
				.toHashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		SafetyDeviceConfiguration that = (SafetyDeviceConfiguration) o;
		// Compares each stored device with SafetyEquipment.equals. The registrar map is not
		// compared.
		return Objects.equals(safetyDevices, that.safetyDevices);
	}

	@Override
	public String toString() {
		return "SafetyDeviceConfiguration [" + safetyDevices.size() + ", " + getSafetyDevicesString() + "]";
	}

	private String getSafetyDevicesString() {

		return safetyDevices.values()
				.stream()
				.sorted(Comparator.comparing(SafetyEquipment::getIndex))
				.map(SafetyEquipment::toString)
				.collect(Collectors.joining());
	}
}
