/*
 * Records which URCap registered a device: the owner's symbolic name, the device ID as text and a
 * display label. generate builds one from a device UUID and the URCap's information, and the
 * constructor rejects null or empty values. Equality and hashing use only the owner ID. So two
 * registrars from one URCap compare equal whatever device they name, and the collection uses this
 * to spot a second registration.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.lang.Defense;
import com.ur.polyscope.installation.urcap.contributor.ContributorInfo;
import com.ur.polyscope.urcaps.contributions.URCapInformation;

import java.util.Objects;
import java.util.UUID;

public class EquipmentRegistrar implements ContributorInfo {

	private final String ownerId;
	private final String id;
	private final String vendorAndURCap;

	public EquipmentRegistrar(String ownerId, String id, String vendorAndURCap) {
		Defense.notNullOrEmpty(ownerId, "ownerId cannot be null");
		Defense.notNullOrEmpty(id, "id cannot be null");
		Defense.notNullOrEmpty(vendorAndURCap, "vendorAndURCap cannot be null");
		this.ownerId = ownerId;
		this.id = id;
		this.vendorAndURCap = vendorAndURCap;
	}

	public static EquipmentRegistrar generate(UUID deviceId, URCapInformation activeURCapInformation) {
		Defense.notNull(deviceId, "UUID cannot be null");
		Defense.notNull(activeURCapInformation, "activeURCapInformation cannot be null");
		// The label is name first, then vendor: name "Gripper" and vendor "V" give "Gripper - V".
		String vendorAndURCapName = activeURCapInformation.getName() + " - " + activeURCapInformation.getVendor();
		return new EquipmentRegistrar(activeURCapInformation.getSymbolicName(), deviceId.toString(),
				vendorAndURCapName);
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getId() {
		return id;
	}

	public String getOwnerDisplayName() {
		return vendorAndURCap;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		EquipmentRegistrar that = (EquipmentRegistrar) o;
		// The device ID and display label are ignored, so registrars for different devices from
		// the same owner are equal.
		return Objects.equals(ownerId, that.ownerId);
	}

	@Override
	public int hashCode() {
		// Must only use the fields compared in equals
		return Objects.hash(ownerId);
	}
}
