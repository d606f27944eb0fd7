/*
 * Connects the Safe Home panel to the safety configuration and the installation's home settings.
 * setView stores the panel, wires EnableSafeHomeView to it and refreshes, and every later action
 * assumes it has already been called. activate re-reads the configuration and, only while the
 * panel is showing, pushes the canvas, joint values, sync hint and enablement to it. Sync and
 * delete change the configuration, fire a HomeOrSafeHomeChangedListener event, then call activate
 * again. reset, called for ReloadOnSafetyLoaded, just refreshes.
 */
package com.ur.safety.safehome;

import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOOutputFunction;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.util.event.EventManager;
import com.ur.view.polyscope.persistence.installation.safehome.SafeHomeSettings;

import gui.installation.HomeOrSafeHomeChangedListener;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SafeHomePresenter implements ReloadOnSafetyLoaded {
  private SafeHomeConfiguration configuration;
  private final SafetySettingsLookupService provider;
  private final EnableSafeHomeView enablement;
  private SafeHomePanel view;
  private final InstallationComponentLookup lookupService;
  private final EventManager eventManager;
  
  @Inject
  public SafeHomePresenter(SafetySettingsLookupService provider, EnableSafeHomeView enablement, InstallationComponentLookup lookupService, EventManager eventManager) {
    this.provider = provider;
    this.enablement = enablement;
    this.lookupService = lookupService;
    this.eventManager = eventManager;
  }
  
  /**
   * Must come before activate, sync, delete or reset, since each of these uses view or
   * configuration.
   */
  public void setView(SafeHomePanel view) {
    this.configuration = provider.getSafetyComponent(SafeHomeConfiguration.class);
    this.view = view;
    enablement.setView(view);
    activate();
  }
  
  public void activate() {
    // While the panel is hidden nothing is updated, not even the configuration field. The panel's
    // own activate calls this again when it is shown.
    if(view.isShowing()) {
      // Re-fetched on each visible refresh, so the field follows whichever component the provider
      // currently holds.
      configuration = getConfiguration();
      view.setRobotCanvasVisible(configuration.isEnabled());
      view.setVisualizedRobotPosition(configuration.getSafeHomePosition());
      view.setJointsValueLabels(configuration.getSafeHomePosition(), configuration.isEnabled());
      view.setSyncHint(isSyncedToHome());
      enablement.updateEnablement();
    }
  }
  
  public SafeHomeConfiguration getConfiguration() {
    return provider.getSafetyComponent(SafeHomeConfiguration.class);
  }
  
  /**
   * The steps run in order: unassign the outputs used for safe home, disable safe home, reset to
   * DEFAULT_POSITION, notify listeners, then refresh the view.
   */
  public void deleteSafeHomePosition() {
    SafetyIOConfiguration ioConfiguration = provider.getSafetyComponent(SafetyIOConfiguration.class);
    ioConfiguration.setOutput(ioConfiguration.getSafeHomeOutputs(), SafetyIOOutputFunction.UNASSIGNED);
    configuration.setSafeHomeEnabled(false);
    configuration.setSafeHomePosition(SafeHomeConfiguration.DEFAULT_POSITION);
    notifyPositionHasChanged();
    activate();
  }
  
  public SafeHomeSettings getSafeHomeSettings() {
    return lookupService.getComponent(SafeHomeSettings.class);
  }
  
  /**
   * Compares the stored safe home against the installation's current home position.
   */
  public boolean isSyncedToHome() {
    SafeHomeSettings safeHomeSettings = getSafeHomeSettings();
    return configuration.isSafeHomeSyncedToHome(safeHomeSettings.getPosition());
  }
  
  public void syncSafeHomePosition() {
    SafeHomeSettings safeHomeSettings = lookupService.getComponent(SafeHomeSettings.class);
    // When home is not enabled, the configuration stays untouched, no event fires and the view
    // only shows a tooltip.
    if (safeHomeSettings.isEnabled()) {
      configuration.setSafeHomePositionFromJointPositionVector(safeHomeSettings.getPosition());
      configuration.setSafeHomeEnabled(true);
      notifyPositionHasChanged();
      activate();
    }
    else {
      view.showHomePositionTooltip();
    } 
  }

  private void notifyPositionHasChanged() {
    // Each registered HomeOrSafeHomeChangedListener receives homeOrSafeHomeChanged.
    eventManager.fireEvent(HomeOrSafeHomeChangedListener.class,
            listener -> listener.homeOrSafeHomeChanged());
  }
  
  @Override
  public void reset() {
    activate();
  }
  
  /**
   * Keeps the panel's enablement in step with the safety lock. It registers with the lock on
   * construction. Lock and unlock events set enablement directly, while updateEnablement reads the
   * lock's current state. The panel must be set before any event arrives, since view starts out
   * null.
   */
  @Singleton
  static class EnableSafeHomeView implements SafetyLockListener {
    private SafetyLock safetyLock;
    private SafeHomePanel view;
    
    @Inject
    public EnableSafeHomeView(SafetyLock safetyLock) {
      this.safetyLock = safetyLock;
      safetyLock.addSafetyLockListener(this);
    }
    
    public void setView(SafeHomePanel view) {
      this.view = view;
      updateEnablement();
    }

    public void updateEnablement() {
      view.enableComponents(!safetyLock.isLocked());
    }

    @Override
    public void doUnlock() {
      view.enableComponents(true);
    }
    
    @Override
    public void doLock() {
      view.enableComponents(false);
    }
  }
}
