/*
 * Innermost link of the registerSafetyEquipment advice chain. When the string-check advice
 * proceeds, run unpacks the captured state and calls the registration body.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterSafetyEquipmentBodyClosure extends AroundClosure {
  public RegisterSafetyEquipmentBodyClosure(Object[] args) {
   super(args);
  }

  public Object run(Object[] args) {
    final Object[] state = super.state;
        // The state order is fixed by the callers as service, name, seed, checksum, join point.
        // The args passed to run are not used.
        return SafetyEquipmentContributionService.registerSafetyEquipmentBody(((SafetyEquipmentContributionService) state[0]), ((String) state[1]), ((ReadOnceSeed) state[2]), ((SafetyChecksum) state[3]), ((JoinPoint) state[4]));
  }
}
