package com.ur.safety.util.domain;

/**
 * A screen part that is told when it is shown (activate) and hidden (deactivate).
 */
public interface Activatable {

    void activate();

    void deactivate();
}
