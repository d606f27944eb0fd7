/*
 * Wraps a name string as a value object, so that two instances with equal strings (both null
 * included) are equal and hash alike.
 */
package com.ur.safety.urcapequipment.domain;

import java.util.Objects;

/**
 * The name a plug-in gives its safety equipment.
 */
public class EquipmentName {

	private final String name;

	public EquipmentName(String name) {
		this.name = name;
	}

	public String asString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Comparing exact classes keeps equality symmetric, so a subclass instance never equals a
		// plain EquipmentName holding the same string.
		if (o == null || getClass() != o.getClass())
			return false;
		return Objects.equals(name, ((EquipmentName) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name);
	}
}
