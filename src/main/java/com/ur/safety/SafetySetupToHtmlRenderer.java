/*
 * Collects one HTML page from each injected contribution into a read-only list, passing every
 * contribution the same SI-unit flag.
 */
package com.ur.safety;

import com.ur.polyscope.safety.SafetySetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class SafetySetupToHtmlRenderer
{
    public enum DisplayUnits
    {
        UNCONVERTED,
        CONVERTED
    }

    private final Set<SafetySetupToHtmlContribution> contributions;

    private boolean useSIUnits;

    @Inject
    public SafetySetupToHtmlRenderer(final Set<SafetySetupToHtmlContribution> contributions)
    {
        this.contributions = contributions;
        // Passing null leaves useSIUnits false. Only UNCONVERTED sets it to true, so CONVERTED and
        // null behave alike.
        setDisplayUnits(null);
    }

    public void setDisplayUnits(final DisplayUnits unitsToDisplay)
    {
        this.useSIUnits = unitsToDisplay == DisplayUnits.UNCONVERTED;
    }

    public Iterable<HTMLPage> generateContent(final SafetySetup safetySetup)
    {
        final List<HTMLPage> pages = new ArrayList<>();
        for (final SafetySetupToHtmlContribution each : contributions)
        {
            // Page order follows the injected set's iteration order.
            pages.add(each.createContributedPage(safetySetup, this.useSIUnits));
        }
        return Collections.unmodifiableList(pages);
    }
}
