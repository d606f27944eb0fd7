/*
 * Merges equipment registered by URCaps with the devices in the active safety configuration into
 * one ordered list. Registration rejects a repeated UUID and a second device from the same owner.
 * setActiveConfiguration rebuilds the list in two steps. First it adds registered devices as
 * disabled entries. Then each configuration device either replaces the entry with the same UUID
 * and owner, or is appended as unregistered, and matching entries are enabled. Enabling, disabling
 * and checksum updates go through the active configuration, so setActiveConfiguration must be
 * called before them.
 */
package com.ur.safety.urcapequipment.domain;

import com.google.common.collect.ImmutableList;
import com.ur.lang.Defense;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.domain.device.safety.OnlyOneRegistrationSupported;
import com.ur.urcap.api.domain.device.safety.SafetyEquipmentAlreadyRegistered;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

class SafetyEquipmentCollection {

	private final Map<UUID, RegisteredSafetyEquipment> registeredSafetyDevices = new HashMap<>();
	/**
	 * Each wrapper pairs a device with whether it came from registration. After a rebuild,
	 * registered entries come before unregistered ones.
	 */
	private List<SafetyEquipmentWrapper> deviceCollection = new ArrayList<>();
	private SafetyDeviceConfiguration activeConfiguration;

	void registerDevice(RegisteredSafetyEquipment registeredDevice) {
		// A duplicate UUID is rejected before the owner check, whoever the owner is.
		if (registeredSafetyDevices.containsKey(registeredDevice.id().asUUID())) {
			throw new SafetyEquipmentAlreadyRegistered("Another safety device is already registered");
		}
		if (hasMultipleRegistrationsForURCap(registeredDevice.contributorInfo())) {
			String displayName = registeredDevice.contributorInfo().getOwnerDisplayName();
			throw new OnlyOneRegistrationSupported(
					"The URCap "
							+ displayName
							+ " has attempted to register "
							+ "multiple devices. Only one registration is supported"
			);
		}

		registeredSafetyDevices.put(registeredDevice.id().asUUID(), registeredDevice);
	}

	private boolean hasMultipleRegistrationsForURCap(ContributorInfo contributorInfo) {
		// Relies on EquipmentRegistrar.equals comparing only owner IDs, so any earlier device from
		// the same URCap counts.
		return registeredSafetyDevices
				.values()
				.stream()
				.anyMatch(it -> it.contributorInfo().equals(contributorInfo));
	}

	void setActiveConfiguration(SafetyDeviceConfiguration activeConfiguration) {
		Defense.notNull(activeConfiguration, "Safety Device configuration cannot be null");
		this.activeConfiguration = activeConfiguration;
		// The reset must come first so that addUnregisteredDevice can find registered entries to
		// replace.
		resetWithRegisteredDevices();
		activeConfiguration.getSafetyDevices().forEach(this::addUnregisteredDevice);
		// Each configuration device now has an entry in the list, found again here by UUID and
		// owner and then enabled.
		enableSafetyDevices(activeConfiguration.getSafetyDevices());
	}

	private void resetWithRegisteredDevices() {
		deviceCollection = new ArrayList<>();
		registeredSafetyDevices.values()
				.forEach(x -> {
					// The index is the number of registered entries already added, so registered
					// devices get 0, 1, 2 and so on, in map iteration order.
					SafetyEquipment device = SafetyEquipment.createDisabledConfiguration(x, getDevicesCount());
					deviceCollection.add(new SafetyEquipmentWrapper(device, true));
				});
	}

	private void addUnregisteredDevice(SafetyEquipment safetyEquipment) {
		Optional<SafetyEquipmentWrapper> wrapperById = getWrapperByIdAndOwner(safetyEquipment.getUuid(),
				safetyEquipment.getOwnerId());
		// On a match the configuration's instance, with its own checksum and index, replaces the
		// entry in its place and keeps the registered flag, so registered devices stay first.
		SafetyEquipmentWrapper wrapper = new SafetyEquipmentWrapper(safetyEquipment, wrapperById.isPresent());
		if (wrapperById.isPresent()) {
			deviceCollection.set(deviceCollection.indexOf(wrapperById.get()), wrapper);
		} else {
			// A device whose UUID is registered but whose owner differs is appended as an
			// unregistered entry, as happens for a controller device with owner PLACEHOLDER.
			deviceCollection.add(wrapper);
		}
	}

	private void enableSafetyDevices(Collection<SafetyEquipment> safetyEquipmentList) {
		safetyEquipmentList
				.forEach(it -> getByIdAndOwner(it.getUuid(), it.getOwnerId())
						.ifPresent(SafetyEquipment::enable));
	}

	Optional<SafetyEquipment> getByIdAndOwner(UUID uuid, String ownerId) {
		return getWrapperByIdAndOwner(uuid, ownerId)
				.map(SafetyEquipmentWrapper::getSafetyDevice);
	}

	private Optional<SafetyEquipmentWrapper> getWrapperByIdAndOwner(UUID uuid, String ownerId) {
		// If several entries match, the first in list order wins.
		return deviceCollection
				.stream()
				.filter(it -> it.isSameSafetyDevice(uuid, ownerId))
				.findFirst();
	}

	/**
	 * Returns an immutable copy in list order; the device objects are shared.
	 */
	Collection<SafetyEquipment> get() {
		return deviceCollection
				.stream()
				.map(SafetyEquipmentWrapper::getSafetyDevice)
				.collect(Collectors.collectingAndThen(
						Collectors.toList(),
						ImmutableList::copyOf
				));
	}

	int getDevicesCount() {
		// Only registered entries count, so unregistered ones never shift the indexes given in
		// resetWithRegisteredDevices.
		return (int) deviceCollection
				.stream()
				.filter(SafetyEquipmentWrapper::isRegistered)
				.count();
	}

	boolean hasUnregisteredDevices() {
		// True only if some unregistered entry is also enabled; disabled unregistered entries do
		// not count.
		return deviceCollection
				.stream()
				.filter(it -> it.getSafetyDevice().isEnabled())
				.anyMatch(it -> !it.isRegistered());
	}

	List<SafetyEquipment> getUnregisteredDevices() {
		return deviceCollection.stream()
				.filter(it -> !it.isRegistered())
				.map(SafetyEquipmentWrapper::getSafetyDevice)
				.collect(Collectors.toList());
	}

	public void enableDevice(SafetyEquipment safetyEquipment) {
		// A device with no entry in the list is ignored without error.
		if (!getWrapperByIdAndOwner(safetyEquipment.getUuid(), safetyEquipment.getOwnerId()).isPresent()) {
			return;
		}
		// Looked up by UUID alone: the registration's registrar first, otherwise whatever the
		// configuration stored, which may be null.
		EquipmentRegistrar registrar = getEquipmentRegistrar(safetyEquipment.getUuid());
		activeConfiguration.addSafetyDevice(safetyEquipment, registrar);
	}

	public void disableDevice(SafetyEquipment safetyEquipment) {
		// Containment is checked by UUID only, so the owner is not compared here.
		if (!activeConfiguration.containsSafetyDevice(safetyEquipment)) {
			return;
		}

		activeConfiguration.removeSafetyDevice(safetyEquipment);
	}

	public EquipmentRegistrar getEquipmentRegistrar(UUID uuid) {
		// A registered UUID takes precedence over any registrar the configuration holds for it.
		if (registeredSafetyDevices.containsKey(uuid)) {
			return registeredSafetyDevices.get(uuid).contributorInfo();
		}
		return activeConfiguration.getEquipmentRegistrar(uuid);
	}

	/**
	 * A configured device takes the configuration's path, which updates that device in the
	 * configuration and fires events. Otherwise only the local entry changes, with no events.
	 */
	public void updateChecksum(SafetyEquipment safetyEquipment, SafetyChecksum safetyChecksum) {
		if (activeConfiguration.containsSafetyDevice(safetyEquipment)) {
			activeConfiguration.updateChecksum(safetyEquipment, safetyChecksum);
			return;
		}

		// Only the matching local entry is changed; no events fire.
		getByIdAndOwner(safetyEquipment.getUuid(), safetyEquipment.getOwnerId())
				.ifPresent(it -> it.setSafetyChecksum(safetyChecksum));
	}
}
