package com.ur.safety.hardware;

import com.ur.view.constants.dev.TPType;

/**
 * Told through the EventManager when the controller reports a different teach pendant type.
 */
public interface TeachPendantChangedListener {

    void teachPendantHasChanged(TPType tpType);
}
