/*
 * Renders the three-position enabling settings of a safety setup as an HTML page titled with the
 * three-position text. The page holds a 600-wide table with a header row and a single row that
 * reports whether manual high speed is allowed, as Yes or No. The SI-units flag is not used
 * because no measured values appear.
 */
package com.ur.safety.threepositionenabling.client;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfiguration;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.util.swing.HTML;

import javax.inject.Inject;

public class ThreePositionEnablingToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {
    @Inject
    public ThreePositionEnablingToHtmlRenderer(final SafetyTextResource text, final SafetySetupPanesLookAndFeel lookAndFeel) {
        super(text, lookAndFeel);
    }

    @Override
    public HTMLPage createContributedPage(SafetySetup safetySetup, final boolean useSIUnits) {
        final ThreePositionEnablingConfiguration configuration = safetySetup.getComponent(ThreePositionEnablingConfiguration.class);
        // The page body is built from the configuration component taken from the given safety
        // setup.
        return new HTMLPage(textResource.threePosition(), generateMiscFunctions(configuration));
    }

    private String generateMiscFunctions(ThreePositionEnablingConfiguration configuration) {
        //@formatter:off
        final AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
        // A new row generator is created for each table, so its row state is not shared between
        // pages.
        return HTML.table(600, new String[]{getHeaderRow(), getAllowManualHighSpeedRow(rowGenerator, configuration)});
        //@formatter:on
    }

    /**
     * Two left-aligned header cells: one for the function name column and one for the enabled
     * column.
     */
    private String getHeaderRow() {
        //@formatter:off
        return HTML.tableRow(new String[]{HTML.tableHeaderWithProperties("align=left",
                                                                           textResource.safetyHeaderFunction()),
                                          HTML.tableHeaderWithProperties("align=left",
                                                                           textResource.Enabled())});
        //@formatter:on
    }

    private String getAllowManualHighSpeedRow(final AlternatingBackgroundRowGenerator rowGenerator,
                                              final ThreePositionEnablingConfiguration configuration) {
        //@formatter:off
        String useTeachPendent = configuration.isAllowManualHighSpeed() ? textResource.Yes() : textResource.No();
        return rowGenerator.generate(HTML.tableCell(textResource.allowManualHighSpeed()),
                                     HTML.tableCell(useTeachPendent));
        //@formatter:on
    }
}
