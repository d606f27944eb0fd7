/*
 * Contract for checking whether a teach pendant type is unsupported.
 */
package com.ur.safety.misc;

import com.ur.view.constants.dev.TPType;

public interface TeachPendantService {

  boolean isTeachPendantTypeUnsupported(TPType tpType);
}
