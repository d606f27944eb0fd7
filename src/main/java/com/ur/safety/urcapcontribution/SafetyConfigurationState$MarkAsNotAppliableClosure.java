/*
 * The closure that markAsNotAppliable passes to the uncaught-exception advice. Its run method
 * calls doMarkAsNotAppliable with the instance and join point held at positions 0 and 1 of the
 * state array.
 */
package com.ur.safety.urcapcontribution;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafetyConfigurationState$MarkAsNotAppliableClosure extends AroundClosure {

    public SafetyConfigurationState$MarkAsNotAppliableClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SafetyConfigurationState.doMarkAsNotAppliable((SafetyConfigurationState) state[0], (JoinPoint) state[1]);
        return null;
    }
}
