/*
 * Takes the safety limit mode chosen on a screen, through one setter.
 */
package com.ur.safety.util.externalapi;

import com.ur.safety.SafetyLimitMode;

public interface SelectSafetyLimitPresenter {
    void setSafetyLimitMode(SafetyLimitMode safetyLimitMode);
}
