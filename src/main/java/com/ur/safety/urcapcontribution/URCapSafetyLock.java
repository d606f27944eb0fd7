/*
 * Singleton safety lock built with the template pre-action. The listener added at construction
 * forwards each lock and unlock to the SafetyLockFacade.
 */
package com.ur.safety.urcapcontribution;

import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockPreAction;
import com.ur.view.installation.safety.SafetyLockFacade;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class URCapSafetyLock extends SafetyLock {

  @Inject
  public URCapSafetyLock(SafetyLockFacade safetyLockFacade) {
    super(new SafetyLockPreAction.Template());
    addSafetyLockListener(new URCapSafetyLockListener(safetyLockFacade));
  }

}
