/*
 * Password panel that works on the SafetyContribution's lock and keeps the contribution's view in
 * step with it. After the base unlock handling succeeds, it calls unlockView. The lock button
 * works only when canLockSafety allows it.
 */
package com.ur.safety.urcapcontribution;

import com.ur.polyscope.security.PasswordManager;
import com.ur.safety.security.PolyScopeSafetyPasswordPanel;
import com.ur.swing.ViewContext;

public class URCapSafetyPasswordPanel extends PolyScopeSafetyPasswordPanel {

  private static final String URCAP_SAFETY_PASSWORD_PANEL_NAME = "urcap.SafetyPasswordPanel";
  private final SafetyContribution safetyContribution;

  public URCapSafetyPasswordPanel(SafetyContribution safetyContribution, PasswordManager passwordManager, ViewContext viewContext) {
    super(passwordManager, safetyContribution.getLock(), viewContext);
    this.safetyContribution = safetyContribution;
    setName(URCAP_SAFETY_PASSWORD_PANEL_NAME);
  }

  @Override
  protected void unlockAuthorized() {
    super.unlockAuthorized();
    safetyContribution.unlockView();
  }

  @Override
  protected void lockButtonAction() {
    // When this is false, neither the base lock nor lockView runs, so the lock and the view stay
    // unlocked together.
    if (safetyContribution.canLockSafety()) {
      super.lockButtonAction();
      safetyContribution.lockView();
    }
  }

}
