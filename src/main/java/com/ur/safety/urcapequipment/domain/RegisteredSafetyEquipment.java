/*
 * Immutable record of equipment a URCap registered: its name, ID, the checksum it started with and
 * its registrar. SafetyEquipment.createDisabledConfiguration copies these into a mutable
 * configuration entry. The package-private constructor limits creation to this package.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;
import com.ur.urcap.api.domain.device.Device;

public final class RegisteredSafetyEquipment implements Device {

	private final EquipmentName name;
	private final EquipmentID id;
	private final SafetyChecksum initialChecksum;
	private final EquipmentRegistrar contributorInfo;

	RegisteredSafetyEquipment(EquipmentName name, EquipmentID id, SafetyChecksum initialChecksum,
			EquipmentRegistrar contributorInfo) {
		this.name = name;
		this.id = id;
		this.initialChecksum = initialChecksum;
		this.contributorInfo = contributorInfo;
	}

	public EquipmentName name() {
		return name;
	}

	public EquipmentID id() {
		return id;
	}

	public SafetyChecksum initialChecksum() {
		return initialChecksum;
	}

	public EquipmentRegistrar contributorInfo() {
		return contributorInfo;
	}

	/**
	 * Throws NullPointerException if the record was built with a null registrar.
	 */
	public String getOwnerId() {
		return contributorInfo.getOwnerId();
	}
}
