/*
 * Renders a safety setup's workpiece configuration as an HTML page under the tool-position title.
 * createContributedPage fetches the WorkpieceConfiguration component and hands it to
 * presentWorkpieceAsHTML. That method builds a header row and then one row per workpiece, in list
 * order, showing name, center and radius with a unit cell after each. The resulting table is
 * centered on the page.
 */
package com.ur.safety.workpiece.domain;

import com.ur.math.Length;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.util.swing.HTML;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ToolDefinitionToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {

    @Inject
    public ToolDefinitionToHtmlRenderer(SafetyTextResource textResource, SafetySetupPanesLookAndFeel lookAndFeel) {
        super(textResource, lookAndFeel);
    }

    @Override
    public HTMLPage createContributedPage(SafetySetup safetySetup, boolean isSiMode) {
        WorkpieceConfiguration workpiece = safetySetup.getComponent(WorkpieceConfiguration.class);
        return new HTMLPage(textResource.toolPosition(), HTML.center(presentWorkpieceAsHTML(workpiece, isSiMode)));
    }

    private String presentWorkpieceAsHTML(WorkpieceConfiguration configuration, boolean isSi) {
        List<String> sphereTableRows = new ArrayList<>();
        // Center coordinates are raw doubles, so they pass through this converter and are then
        // formatted with lengthConverter's format. The radius is a Length and goes through
        // lengthConverter.fromModel instead. When isSi is false, the centers use the meters
        // converter.
        UnitsConverter lengthUnit = isSi ? UnitsConverter.NULL_CONVERTER : Units.getMetersConverter();
        ValueConverter<String, Length> lengthConverter = UnitsValueConverterFactory.getLengthConverter(isSi);

        sphereTableRows.add(HTML.tableRow(
                HTML.tableHeaderWithProperties("align=left", textResource.tool()),
                HTML.tableHeaderWithProperties("align=center colspan=2", textResource.center()),
                HTML.tableHeaderWithProperties("align=center colspan=2", textResource.radius())));
        // A single generator is shared by the whole loop so that consecutive rows alternate their
        // background.
        AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
        for (Workpiece workpiece : configuration.getWorkpieces()) {
            String name = workpiece.name;
            // The null-name check comes first, so a workpiece with no name is labelled as the
            // origin whatever else it is.
            if (name == null) {
                name = textResource.origin();
            } else if ((workpiece == WorkpieceConfiguration.DISABLED_WORKPIECE)) {
                name = textResource.DISABLED();
            }
            Vector3 center = workpiece.sphere.center;
            // Five cells per row match the headers: the name, then center and unit under the
            // colspan=2 center header, then radius and unit under the radius header. &nbsp; keeps
            // "[x, y, z]" from wrapping.
            sphereTableRows.add(rowGenerator.generate(
                    HTML.tableCell(name),
                    HTML.tableCellNumber("[" + lengthConverter.getFormat().format(lengthUnit.convertFrom(center.x())) + ",&nbsp;"
                            + lengthConverter.getFormat().format(lengthUnit.convertFrom(center.y())) + ",&nbsp;"
                            + lengthConverter.getFormat().format(lengthUnit.convertFrom(center.z())) + "]"),
                    HTML.tableCell(lengthConverter.getUnit()),
                    HTML.tableCellNumber(lengthConverter.fromModel(workpiece.sphere.radius)),
                    HTML.tableCell(lengthConverter.getUnit())));
        }
        // The table width is 600, and the rows, header included, appear in the order they were
        // added.
        return HTML.table(600, sphereTableRows);
    }
}
