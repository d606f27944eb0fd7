/*
 * Link that runs when the not-null advice in registerSafetyEquipment proceeds. It forwards the
 * captured state into registerSafetyEquipmentExceptionChecked, which wraps the uncaught-exception
 * stage around the later stages.
 */
package com.ur.safety.urcapequipment.domain;

import com.ur.urcap.api.contribution.installation.configuration.safety.ReadOnceSeed;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterSafetyEquipmentExceptionCheckedClosure extends AroundClosure {
  public RegisterSafetyEquipmentExceptionCheckedClosure(Object[] args) {
   super(args);
  }

  public Object run(Object[] args) {
    final Object[] state = super.state;
        // Reads the five-slot state built in registerSafetyEquipment. A slot in the wrong order
        // fails here with a ClassCastException.
        return SafetyEquipmentContributionService.registerSafetyEquipmentExceptionChecked(((SafetyEquipmentContributionService) state[0]), ((String) state[1]), ((ReadOnceSeed) state[2]), ((SafetyChecksum) state[3]), ((JoinPoint) state[4]));
  }
}
