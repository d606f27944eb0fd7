package com.ur.safety.impl;

/**
 * A screen part that resets itself when a safety setup is loaded.
 */
public interface ReloadOnSafetyLoaded {

    void reset();
}
