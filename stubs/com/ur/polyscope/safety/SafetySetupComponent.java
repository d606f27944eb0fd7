// Stand-in for the host program's part: a part of the safety setup (limits, IO, version...).
// A SafetySetup holds one component per contribution, keyed by the component's type, and passes
// each component's property changes on to its own listeners.
package com.ur.polyscope.safety;

import com.ur.bean.PropertyChangeSite;

public interface SafetySetupComponent extends PropertyChangeSite {

    /** Whether this component sets limits of its own for reduced mode. */
    boolean isReducedModeDefined();

    /** Equality in every value, also those that equals leaves out; by default equals. */
    default boolean completelyEquals(Object other) {
        return equals(other);
    }
}
