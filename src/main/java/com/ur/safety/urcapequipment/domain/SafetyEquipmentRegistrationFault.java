/*
 * Holds one failed safety-equipment registration: the symbolic name of the URCap involved and the
 * text describing why it failed.
 */
package com.ur.safety.urcapequipment.domain;

public class SafetyEquipmentRegistrationFault {

  private final String symbolicName;
  private final String causeOfFault;

  public SafetyEquipmentRegistrationFault(String symbolicName, String causeOfFault) {
    this.symbolicName = symbolicName;
    this.causeOfFault = causeOfFault;
  }

  public String getSymbolicName() {
    return this.symbolicName;
  }

  public String getCauseOfFault() {
    return this.causeOfFault;
  }
}
