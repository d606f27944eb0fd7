/*
 * An AspectJ AroundClosure that the not-null advice proceeds into for markAsAppliable. Its run
 * method calls weaveMarkAsAppliable with the instance, checksum and join point held at positions
 * 0, 1 and 2 of its state array.
 */
package com.ur.safety.urcapcontribution;

import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyChecksum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SafetyConfigurationState$MarkAsAppliableWeaveClosure extends AroundClosure {

    public SafetyConfigurationState$MarkAsAppliableWeaveClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SafetyConfigurationState.weaveMarkAsAppliable((SafetyConfigurationState) state[0], (SafetyChecksum) state[1], (JoinPoint) state[2]);
        return null;
    }
}
