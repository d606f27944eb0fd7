/*
 * Supplies one HTML page of a safety setup report; the flag selects SI units.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;

public interface SafetySetupToHtmlContribution
{
    HTMLPage createContributedPage(final SafetySetup safety_setup, boolean shouldUseSIUnits);
}
