/*
 * Drives the apply-settings button of a safety controls card from a SafetyContribution: the button
 * is enabled only while the contribution is unlocked and its configuration state is UNCHANGED or
 * COMPLETED. The constructor registers the card as the contribution's state listener, so each
 * later updateState call recomputes the button. Clicks go to applyOrCancelSafety.
 */
package com.ur.safety.urcapcontribution;

import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.safety.SafetyControlsCard;
import com.ur.swing.ViewContext;

import java.awt.event.ActionEvent;

public class URCapSafetyControlsCard extends SafetyControlsCard implements SafetyConfigurationState.Listener {

  private static final String PANEL_NAME = "urcap.SafetyControlsCard";
  private final SafetyContribution safetyContribution;

  public URCapSafetyControlsCard(SafetyContribution safetyContribution, SafetySettingsCaretaker lookupService, Errorable errorable, ViewContext viewContext) {
    super(safetyContribution.getLock(), lookupService, errorable, viewContext);
    this.safetyContribution = safetyContribution;
    setName(PANEL_NAME);
    safetyContribution.setSafetyStateListener(this);
  }

  @Override
  protected void updateEnabledStateForApplySettings() {
    updateState(getCurrentState());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // While an apply or cancel is INPROGRESS, clicks return early and never reach
    // applyOrCancelSafety.
    if (getCurrentState() == SafetyConfigurationState.State.INPROGRESS) {
      return;
    }
    safetyContribution.applyOrCancelSafety();
  }

  @Override
  public void updateState(SafetyConfigurationState.State state) {
    applySafetySettingsButton.setEnabled(isUnlocked() && isStateAllowingApply(state));
  }

  /**
   * A null contribution counts as locked, so the button stays disabled.
   */
  private boolean isUnlocked() {
    if (safetyContribution != null && safetyContribution.isUnlocked()) {
      return true;
    }
    return false;
  }

  private boolean isStateAllowingApply(SafetyConfigurationState.State state) {
    if (state == SafetyConfigurationState.State.UNCHANGED || state == SafetyConfigurationState.State.COMPLETED) {
      return true;
    }
    return false;
  }

  /**
   * With no contribution or no configuration state, UNCHANGED is assumed, which still allows apply
   * when unlocked.
   */
  private SafetyConfigurationState.State getCurrentState() {
    return safetyContribution != null && safetyContribution.getSafetyConfigurationState() != null
             ? safetyContribution.getSafetyConfigurationState().getState()
             : SafetyConfigurationState.State.UNCHANGED;
  }

}
