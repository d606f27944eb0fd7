/*
 * Pairs a safety device with a flag telling whether it has been registered. isSameSafetyDevice
 * identifies a device by UUID plus owner id, both compared null-safely. equals and hashCode
 * delegate to builders that take a precision, with a 1e-05 tolerance for equals.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.util.Objects;
import java.util.UUID;

class SafetyEquipmentWrapper {

  private final SafetyEquipment safetyEquipment;
  private final boolean registered;

  SafetyEquipmentWrapper(SafetyEquipment safetyEquipment, boolean registered) {
    this.safetyEquipment = safetyEquipment;
    this.registered = registered;
  }

  public SafetyEquipment getSafetyDevice() {
    return this.safetyEquipment;
  }

  /**
   * Both the UUID and the owner id must match; a null on both sides counts as equal.
   */
  public boolean isSameSafetyDevice(UUID uuid, String ownerId) {
    return Objects.equals(safetyEquipment.getUuid(), uuid) && Objects.equals(safetyEquipment.getOwnerId(), ownerId);
  }

  public boolean isRegistered() {
    return this.registered;

  }

  @Override
  public boolean equals(Object other) {
    return new EqualsBuilder(1e-05).isEquals(this, other);
  }

  @Override
  public int hashCode() {
    return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
  }

  @Override
  public String toString() {
    // Appends the flag to the device's own text, for example "<device text>, registered=true".
    return this.safetyEquipment.toString()
            +
            ", registered=" + registered;
  }
}
