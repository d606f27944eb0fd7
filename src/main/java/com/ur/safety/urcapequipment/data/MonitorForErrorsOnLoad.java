/*
 * Watches installation events. When the safety equipment service reports device errors on a ready,
 * pre-load or changed event, it fires an event that navigates to the hardware panel. The
 * constructor subscribes the object as a strong listener, so creating the singleton is what starts
 * the monitoring. No other events and no other state are handled.
 */
package com.ur.safety.urcapequipment.data;

import com.google.common.collect.Sets;
import com.ur.polyscope.installation.InstallationListener;
import com.ur.safety.hardware.HardwarePanelNavigationEvent;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.util.event.EventManager;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MonitorForErrorsOnLoad implements InstallationListener {

  private final SafetyEquipmentContributionService safetyEquipmentContributionService;
  private final EventManager eventManager;
  private final Set<EventType> loadEvents;

  @Inject
  public MonitorForErrorsOnLoad(SafetyEquipmentContributionService safetyEquipmentContributionService, EventManager eventManager) {
    this.safetyEquipmentContributionService = safetyEquipmentContributionService;
    this.eventManager = eventManager;
    loadEvents = Sets.immutableEnumSet(EventType.INSTALLATION_READY, EventType.PRE_LOAD_INSTALLATION, EventType.CHANGED);
    eventManager.addStrongListener(InstallationListener.class, this);
  }

  @Override
  public void onInstallationEvent(Event event) {
    // Because of the short-circuit order, hasSafetyDevicesErrors is queried for every installation
    // event, before the event type is checked.
    if (safetyEquipmentContributionService.hasSafetyDevicesErrors() && loadEvents.contains(event.getType())) {
      eventManager.fireEvent(HardwarePanelNavigationEvent.class, HardwarePanelNavigationEvent::navigateToHardwarePanel);
      return;
    }
  }

}
