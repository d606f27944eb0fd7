/*
 * Forwards lock-state callbacks to a SafetyLockFacade and keeps no state of its own: doUnlock
 * calls unlockSafety, and doLock calls lockSafety.
 */
package com.ur.safety.urcapcontribution;

import com.ur.safety.security.SafetyLockListener;
import com.ur.view.installation.safety.SafetyLockFacade;

public class URCapSafetyLockListener implements SafetyLockListener {

  private final SafetyLockFacade safetyLockFacade;

  public URCapSafetyLockListener(SafetyLockFacade safetyLockFacade) {
    this.safetyLockFacade = safetyLockFacade;
  }

  @Override
  public void doUnlock() {
    safetyLockFacade.unlockSafety();
  }

  @Override
  public void doLock() {
    safetyLockFacade.lockSafety();
  }

}
