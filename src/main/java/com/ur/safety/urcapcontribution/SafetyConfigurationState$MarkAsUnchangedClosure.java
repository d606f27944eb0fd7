/*
 * The closure that markAsUnchanged passes to the uncaught-exception advice. Its run method calls
 * doMarkAsUnchanged with the instance and join point held at positions 0 and 1 of the state array.
 */
package com.ur.safety.urcapcontribution;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafetyConfigurationState$MarkAsUnchangedClosure extends AroundClosure {

    public SafetyConfigurationState$MarkAsUnchangedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SafetyConfigurationState.doMarkAsUnchanged((SafetyConfigurationState) state[0], (JoinPoint) state[1]);
        return null;
    }
}
