/*
 * Turns the ProfisafeConfiguration in a SafetySetup into an HTML page titled with the profisafe
 * text. The page holds a 600-wide, two-column property and value table with a header row and four
 * data rows: enabled, source address, destination address and operational mode. The two flags show
 * as Yes or No text, and the addresses show as plain decimal numbers.
 */
package com.ur.safety.profisafe;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.util.swing.HTML;

import javax.inject.Inject;

public class ProfisafeToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {

    @Inject
    public ProfisafeToHtmlRenderer(SafetyTextResource textResource, SafetySetupPanesLookAndFeel lookAndFeel) {
        super(textResource, lookAndFeel);
    }

    @Override
    public HTMLPage createContributedPage(final SafetySetup safetySetup, final boolean useSIUnits) {
        // The useSIUnits flag is not read here, because none of the values shown has a unit.
        return new HTMLPage(textResource.profisafe(), createProfisafeHtml(safetySetup.getComponent(ProfisafeConfiguration.class)));
    }

    private String createProfisafeHtml(final ProfisafeConfiguration configuration) {
        // One generator is shared by the header and all four data rows, so they are generated in
        // the order written.
        AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
        return HTML.table(600,
                rowGenerator.generate(
                                HTML.tableHeaderWithProperties("align=left", textResource.Property()),
                                HTML.tableHeaderWithProperties("align=left", textResource.Value())),
                        rowGenerator.generate(
                                HTML.tableCell(textResource.Enabled()),
                                HTML.tableCell(configuration.isEnabled() ? textResource.Yes() : textResource.No())
                        ),
                        rowGenerator.generate(
                                HTML.tableCell(textResource.profisafeSourceAddress()),
                                HTML.tableCell("" + configuration.getSourceAddress())
                        ),
                        rowGenerator.generate(
                                HTML.tableCell(textResource.profisafeDestinationAddress()),
                                HTML.tableCell("" + configuration.getDestinationAddress())
                        ),
                        rowGenerator.generate(
                                HTML.tableCell(textResource.profisafeOperationalMode()),
                                HTML.tableCell(configuration.isOperationalModeEnabled() ? textResource.Yes() : textResource.No())
                        )
        );
    }
}
