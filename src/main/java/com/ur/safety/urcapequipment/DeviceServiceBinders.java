/*
 * Registers SafetyDeviceContribution at the SafetySetupContribution extension point. On load, it
 * creates MonitorForErrorsOnLoad only when dynamic safety limits are enabled.
 */
package com.ur.safety.urcapequipment;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.safety.Settings;
import com.ur.safety.urcapequipment.data.MonitorForErrorsOnLoad;
import com.ur.safety.urcapequipment.data.SafetyDeviceContribution;

public class DeviceServiceBinders implements ServicesBinder {

  public void bind(Binder binder) {
    binder.bindToExtensionPoint(SafetySetupContribution.class, SafetyDeviceContribution.class);
  }

  public void load(Builder builder) {
    if (Settings.isDynamicSafetyLimitsEnabled()) {
      // Getting the instance is enough, since its constructor subscribes it to installation
      // events.
      builder.get(MonitorForErrorsOnLoad.class);
    }
  }

}
