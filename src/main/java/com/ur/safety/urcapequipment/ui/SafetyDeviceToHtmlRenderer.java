/*
 * Renders the safety setup's device configuration as an HTML page titled with the safety equipment
 * text: a 600-wide table with a left-aligned header row for name, ID and checksum, then one row
 * per configured device. One row generator is shared, so row backgrounds alternate across the
 * header and the device rows.
 */
package com.ur.safety.urcapequipment.ui;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.urcapequipment.domain.SafetyDeviceConfiguration;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.util.swing.HTML;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SafetyDeviceToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {

    private static final String LEFT_ALIGN_ATTRIBUTE = "align=left";

    @Inject
    public SafetyDeviceToHtmlRenderer(SafetyTextResource textResource, SafetySetupPanesLookAndFeel lookAndFeel) {
        super(textResource, lookAndFeel);
    }

    @Override
    public HTMLPage createContributedPage(SafetySetup safetySetup, boolean canUseSIUnits) {
        // The table is built only from the setup's SafetyDeviceConfiguration component; the
        // SI-units flag is not used.
        return new HTMLPage(textResource.safetyEquipment(), createSafetyDeviceHtml(safetySetup.getComponent(SafetyDeviceConfiguration.class)));
    }

    private String createSafetyDeviceHtml(SafetyDeviceConfiguration safetyDeviceConfiguration) {
        return HTML.table(600, generateRows(safetyDeviceConfiguration));
    }

    private String[] generateRows(SafetyDeviceConfiguration safetyDeviceConfiguration) {
        List<String> rows = new ArrayList<>();
        // One generator serves the header and every device row, so the alternation carries on from
        // the header; with no devices the table holds only the header.
        AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
        String headerRow = rowGenerator.generate(HTML.tableHeaderWithProperties(LEFT_ALIGN_ATTRIBUTE, textResource.safetyDeviceName()),
                HTML.tableHeaderWithProperties(LEFT_ALIGN_ATTRIBUTE, textResource.safetyDeviceId()),
                HTML.tableHeaderWithProperties(LEFT_ALIGN_ATTRIBUTE, textResource.safetyDeviceChecksum()));
        rows.add(headerRow);
        safetyDeviceConfiguration.getSafetyDevices().forEach(it -> rows.add(rowGenerator.generate(HTML.tableCell(it.getName()), HTML.tableCell(it.getUuidAsString()), HTML.tableCell(it.getChecksumAsString()))));
        // Passing an empty array makes toArray return a String array sized to the list.
        return rows.toArray(new String[0]);
    }
}
