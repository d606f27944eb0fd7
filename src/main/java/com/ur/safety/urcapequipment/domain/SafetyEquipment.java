/*
 * Mutable entry for one safety device. Its name, ID, index and owner ID are fixed. Its checksum
 * can be replaced, and its enabled flag is set when the configuration adds or removes it.
 * createDisabledConfiguration builds an entry from a registered device, starting from that
 * device's initial checksum. Matching by isSameRegistration uses only UUID and owner ID, which is
 * looser than equals.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.lang.Defense;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import java.util.Objects;
import java.util.UUID;

public class SafetyEquipment {

	private final EquipmentName name;
	private final EquipmentID equipmentID;
	private final int index;
	private SafetyChecksum checksum;
	private boolean enabled = false;
	private final String ownerId;

	public SafetyEquipment(EquipmentName name, EquipmentID equipmentID, SafetyChecksum checksum,
			int index, String ownerId) {
		// Only the name and ID are checked. getChecksumAsString and toString still need a non-null
		// checksum.
		Defense.notNull(name, "name cannot be null");
		Defense.notNull(equipmentID, "uuid cannot be null");

		this.equipmentID = equipmentID;
		this.name = name;
		this.checksum = checksum;
		this.index = index;
		this.ownerId = ownerId;
	}

	/**
	 * The entry starts disabled because enabled defaults to false. The caller chooses the index.
	 */
	public static SafetyEquipment createDisabledConfiguration(RegisteredSafetyEquipment device, int index) {
		return new SafetyEquipment(device.name(), device.id(), device.initialChecksum(), index,
				device.getOwnerId());
	}

	public String getName() {
		return name.asString();
	}

	public UUID getUuid() {
		return equipmentID.asUUID();
	}

	public String getUuidAsString() {
		return getUuid().toString();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void disable() {
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}

	public SafetyChecksum getChecksum() {
		return checksum;
	}

	/**
	 * Replacing the checksum changes this entry's text, which the configuration's hashCode is
	 * built from.
	 */
	public void setSafetyChecksum(SafetyChecksum configurationHash) {
		this.checksum = configurationHash;
	}

	public String getChecksumAsString() {
		return String.valueOf(checksum.asLong());
	}

	public int getIndex() {
		return index;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * Name, index, checksum and enabled state are ignored. A controller device with owner
	 * PLACEHOLDER never matches a registered device with a real owner.
	 */
	public boolean isSameRegistration(SafetyEquipment safetyEquipment) {
		return Objects.equals(safetyEquipment.getUuid(), this.getUuid()) && Objects
				.equals(safetyEquipment.getOwnerId(), this.getOwnerId());
	}

	@Override
	public boolean equals(Object obj) {
		return new EqualsBuilder(1e-05).isEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
	}

	@Override
	public String toString() {
		// The enabled flag and owner ID are part of the text, so they feed
		// SafetyDeviceConfiguration's hashCode.
		return name + " {index=" + index + ", checksum=" + checksum.asLong() + ", " + equipmentID + ", " + enabled + ", " + ownerId + "}";
	}
}
