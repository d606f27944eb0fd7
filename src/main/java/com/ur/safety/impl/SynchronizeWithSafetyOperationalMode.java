/*
 * Keeps the user access control's operational mode sources and the safety operational mode service
 * in step, in both directions. The constructor registers listeners on the event manager. When
 * safety settings are applied or confirmed, safetyChanged switches the UI, I/O and PROFIsafe
 * sources on or off, depending on which input drives the mode and whether the three-position
 * device is enabled. After a UI-driven change, access control's mode is copied into the service.
 * After an I/O- or PROFIsafe-driven change, the service's mode is copied into access control. Each
 * direction checks the driving input first, so a change echoed back through the other listener is
 * not copied again.
 */
package com.ur.safety.impl;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.security.AccessControlStateListener;
import com.ur.polyscope.security.OperationalModeSource;
import com.ur.polyscope.security.UserAccessControl;
import com.ur.polyscope.security.UserAccessState;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;
import com.ur.safety.SafetyChangeListener;
import com.ur.util.event.EventManager;
import com.ur.view.constants.dev.OperationalMode;

import javax.inject.Inject;

public class SynchronizeWithSafetyOperationalMode {
  private final SafetyOperationalModeService safetyOperationalModeService;
  private final UserAccessControl userAccessControl;
  
  @Inject
  public SynchronizeWithSafetyOperationalMode(EventManager eventManager,
      SafetyOperationalModeService safetyOperationalModeService,
      UserAccessControl userAccessControl) {
    this.safetyOperationalModeService = safetyOperationalModeService;
    this.userAccessControl = userAccessControl;
    
    // Registration happens inside the constructor, so an instance listens as soon as it is built.
    // Nothing here ever removes these listeners.
    setupEventListeners(eventManager);
  }

  private void setupEventListeners(EventManager eventManager) {
    eventManager.addStrongListener(SafetyChangeListener.class, new SafetyChangeListener.Template() {
      @Override
      public void safetyRequestedToBeApplied(SafetySetup settings) {
        safetyChanged();
      }
      
      @Override
      public void safetyOnControllerConfirmed(SafetySetup settings) {
        safetyChanged();
      }
    });
    
    // A change in the service's mode is copied into access control. updateAccessControlState does
    // nothing when the mode is UI-driven or not driven at all.
    eventManager.addStrongListener(SafetyOperationalModeService.OperationalModeListener.class, 
        (SafetyOperationalModeService.OperationalModeListener) (oldValue, newValue) -> updateAccessControlState(newValue));
    // A change in the access state is copied back into the service. updateSafetyOperationalMode
    // leaves the service alone when I/O or PROFIsafe drives the mode, which stops a ping-pong with
    // the listener above.
    eventManager.addStrongListener(AccessControlStateListener.class, 
        (AccessControlStateListener) (oldState, currentState) -> updateSafetyOperationalMode(currentState));
  }
  
  /**
   * Branch order matters because the three-position-device cases must be tested before the plain
   * I/O and PROFIsafe cases, or they would never be reached. Example: when PROFIsafe drives the
   * mode and the device is enabled, PROFIsafe and UI become active and I/O inactive. The service's
   * current mode is then pushed into access control under the PROFIsafe source.
   */
  private void safetyChanged() {
    if (safetyOperationalModeService.isUIDriven()) {
      userAccessControl.setActive(OperationalModeSource.SAFETY_UI);
      
      userAccessControl.setInactive(OperationalModeSource.SAFETY_IO);
      userAccessControl.setInactive(OperationalModeSource.SAFETY_PROFISAFE);
      
      // In the UI-driven case the flow runs the other way from the other branches: access
      // control's current mode is written into the service.
      updateSafetyOperationalMode(userAccessControl.getCurrentState());
    } else if (safetyOperationalModeService.isProfiSafeDriven() &&
        safetyOperationalModeService.isThreePositionDeviceEnabled()) {
      userAccessControl.setActive(OperationalModeSource.SAFETY_PROFISAFE);
      // With the three-position device enabled, the UI source stays active alongside PROFIsafe.
      userAccessControl.setActive(OperationalModeSource.SAFETY_UI);
     
      userAccessControl.setInactive(OperationalModeSource.SAFETY_IO);
      
      updateAccessControlState(safetyOperationalModeService.getSafetyOperationalMode());
    } else if (safetyOperationalModeService.isProfiSafeDriven()) {
      userAccessControl.setInactive(OperationalModeSource.SAFETY_UI);
      userAccessControl.setInactive(OperationalModeSource.SAFETY_IO);
      userAccessControl.setActive(OperationalModeSource.SAFETY_PROFISAFE);
      
      updateAccessControlState(safetyOperationalModeService.getSafetyOperationalMode());
    } else if (safetyOperationalModeService.isIODriven() &&
        safetyOperationalModeService.isThreePositionDeviceEnabled()) {
      userAccessControl.setInactive(OperationalModeSource.SAFETY_PROFISAFE);
      userAccessControl.setActive(OperationalModeSource.SAFETY_UI);
      userAccessControl.setActive(OperationalModeSource.SAFETY_IO);
      
      updateAccessControlState(safetyOperationalModeService.getSafetyOperationalMode());
    } else if (safetyOperationalModeService.isIODriven()) {
      userAccessControl.setInactive(OperationalModeSource.SAFETY_UI);
      userAccessControl.setInactive(OperationalModeSource.SAFETY_PROFISAFE);
      userAccessControl.setActive(OperationalModeSource.SAFETY_IO);
      
      updateAccessControlState(safetyOperationalModeService.getSafetyOperationalMode());    
    } else {
      // When no input drives the mode, all three sources become inactive and no mode is copied in
      // either direction.
      userAccessControl.setInactive(OperationalModeSource.SAFETY_UI);
      userAccessControl.setInactive(OperationalModeSource.SAFETY_IO);
      userAccessControl.setInactive(OperationalModeSource.SAFETY_PROFISAFE);
    }
  }
  
  /**
   * When the mode is UI-driven, the access state's mode is translated into the service. When none
   * of UI, I/O or PROFIsafe drives it, the service is set to NONE. When I/O or PROFIsafe drives
   * it, the service is left unchanged.
   */
  private void updateSafetyOperationalMode(UserAccessState currentState) { 
    if (safetyOperationalModeService.isUIDriven()) {
      setUiDrivenSafetyOperationalMode(currentState.getOperationalMode());
    } else if (!safetyOperationalModeService.isIODriven() && !safetyOperationalModeService.isProfiSafeDriven()) {
      safetyOperationalModeService.setSafetyOperationalMode(SafetyOperationalMode.NONE);
    }
  }
  
  /**
   * Only AUTOMATIC and MANUAL are mapped. Any other access-control mode leaves the service
   * unchanged.
   */
  private void setUiDrivenSafetyOperationalMode(OperationalMode operationalMode) {
    if (OperationalMode.AUTOMATIC == operationalMode) {
      safetyOperationalModeService.setSafetyOperationalMode(SafetyOperationalMode.AUTOMATIC);
    } else if (OperationalMode.MANUAL == operationalMode) {
      safetyOperationalModeService.setSafetyOperationalMode(SafetyOperationalMode.MANUAL);
    }
  }

  /**
   * I/O is tested before PROFIsafe, so if both report true, the value is written under the I/O
   * source.
   */
  private void updateAccessControlState(SafetyOperationalMode newValue) {
    if (safetyOperationalModeService.isIODriven()) {
      setOperationalMode(newValue, OperationalModeSource.SAFETY_IO);
    } else if (safetyOperationalModeService.isProfiSafeDriven()) {
      setOperationalMode(newValue, OperationalModeSource.SAFETY_PROFISAFE);
    }
  }
  
  private void setOperationalMode(SafetyOperationalMode newValue, OperationalModeSource operationalModeSource) {
    // newValue must not be null, because switching on a null enum throws NullPointerException.
    switch (newValue) {
      case AUTOMATIC:
        userAccessControl.setOperationalMode(operationalModeSource, OperationalMode.AUTOMATIC);
        break;
      case MANUAL:
        userAccessControl.setOperationalMode(operationalModeSource, OperationalMode.MANUAL);
        break;
      default:
        // NONE state does nothing
    }
  }
}
