/*
 * An AspectJ AroundClosure that the uncaught-exception advice proceeds into. Its run method calls
 * doMarkAsAppliable, reading the instance, the checksum and the join point from positions 0, 1 and
 * 2 of the state array that weaveMarkAsAppliable builds.
 */
package com.ur.safety.urcapcontribution;

import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafetyConfigurationState$MarkAsAppliableClosure extends AroundClosure {

    public SafetyConfigurationState$MarkAsAppliableClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SafetyConfigurationState.doMarkAsAppliable((SafetyConfigurationState) state[0], (SafetyChecksum) state[1], (JoinPoint) state[2]);
        return null;
    }
}
