/*
 * Wraps the UUID that identifies a piece of safety equipment. The UUID is either taken directly,
 * through the package-private constructor, or derived from a seed. The seed's string is hashed
 * with MD5 to 32 hex digits, and dashes are inserted in UUID layout. Equality and hashing use only
 * the UUID, so the same seed string always gives equal IDs.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;

import java.util.Objects;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;

public class EquipmentID {

	private final UUID id;

	EquipmentID(UUID id) {
		if (Objects.isNull(id)) {
			throw new InvalidDeviceSeed("UUID can not be null");
		}
		this.id = id;
	}

	public EquipmentID(ReadOnceSeed deviceSeed) {
		if (Objects.isNull(deviceSeed)) {
			throw new InvalidDeviceSeed("seed can not be null");
		}
		this.id = generateUuidFromSeed(deviceSeed.value());
	}

	public UUID asUUID() {
		return id;
	}

	private static UUID generateUuidFromSeed(String seed) {
		String hash = DigestUtils.md5Hex(seed);
		return UUID.fromString(addDashedToHash(hash));
	}

	private static String addDashedToHash(String h) {
		StringBuilder full = new StringBuilder(h);
		// Dashes go in from the highest position down, so each earlier offset still points into
		// the untouched hex. The 32 digits become the 8-4-4-4-12 form, with dashes at positions 8,
		// 13, 18 and 23 of the result.
		full.insert(20, "-").insert(16, "-").insert(12, "-").insert(8, "-");

		return full.toString();
	}

	@Override
	public String toString() {
		// Only the first dash-separated group, the first 8 hex digits, is shown.
		return "DeviceID{id=" + id.toString().split("-")[0] + "}";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		EquipmentID equipmentID = (EquipmentID) o;
		return Objects.equals(id, equipmentID.id);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id);
	}

	static class InvalidDeviceSeed extends IllegalArgumentException {
		public InvalidDeviceSeed(String message) {
			super(message);
		}
	}
}
