/*
 * Renders the tool direction part of a safety setup report as an HTML page titled by the tool
 * direction tab text. When the tool orientation limit is disabled the page holds only a heading;
 * otherwise it holds a table of the limit's direction vector, maximum deviation and restriction
 * mode, then a table of the workpiece tool's inclination and azimuth. Angles show in radians when
 * SI units are requested and in degrees otherwise, all numbers sharing one four-decimal formatter.
 */
package com.ur.safety.toolorientation.domain;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.StringUtils;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetySetupToHtmlContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.toolorientation.externalapi.SphericalAngleCoordinates;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.safety.workpiece.core.ToolOrientation;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.swing.HTML;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class ToolOrientationToHtmlRenderer implements SafetySetupToHtmlContribution {

	private final SafetyTextResource text;

	private final SafetySetupPanesLookAndFeel lookAndFeel;

	@Inject
	public ToolOrientationToHtmlRenderer(final SafetyTextResource text, final SafetySetupPanesLookAndFeel lookAndFeel) {
		this.text = text;
		this.lookAndFeel = lookAndFeel;
	}

	@Override
	public HTMLPage createContributedPage(final SafetySetup safetySetup, final boolean useSIUnits) {
		String pageContent = renderPageContent(safetySetup, useSIUnits);
		return new HTMLPage(text.safetyTabToolDirection(), pageContent);
	};

	private String renderPageContent(final SafetySetup safetySetup, final boolean useSIUnits) {
		final ToolOrientationLimit limit = safetySetup.getComponent(SafetyBoundaries.class).getToolOrientationLimit();

		// A disabled limit returns early, so neither table, not even the tool's angles, is
		// rendered.
		if (limit.getSafetyMode()==SafetyLimitMode.DISABLED) {
			return HTML.html(HTML.h2(text.NoToolDirectionLimitDefined()));
		}

		// The direction components are formatted without angleConverter, so they appear the same
		// in both unit modes.
		final Vector3 optimalDirection = limit.getTCPOrientationVector();

		final StringBuilder result = new StringBuilder();

		// Chosen once and used for the deviation and both spherical angles; getUnit supplies the
		// matching label.
		final UnitsConverter angleConverter = (useSIUnits) ? Units.getRadiansConverter() : Units.getDegreesConverter();

		result.append(HTML.center(HTML.h2(this.text.limitProperties())));

		// Half-even rounding to at most four decimals: 1.23456 gives 1.2346, 0.5 gives 0.5 and 3.0
		// gives 3.
		final DecimalFormat formatter = DecimalFormatFactory.createHalfEvenDecimalFormat("#0.####");

		// Alternates row backgrounds in the order rows are generated.
		AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
		final String alignCenter = "align=" + "center";
		// Header has Property, a Value spanning two columns, and Clarification; each row fills
		// four cells, and here the third is left empty because the unit is written into the value
		// cell.
		result.append(HTML.table(this.lookAndFeel.PREFERRED_CELL_WIDTH, HTML.tableRow(HTML.tableHeaderWithProperties("align=" + "left", this.text.Property()),
				HTML.tableHeaderWithProperties("align=" + "center" + " colspan=2", this.text.Value()), HTML.tableHeaderWithProperties(alignCenter, this.text.Clarification())),
				rowGenerator.generate(HTML.tableCell(this.text.Direction()),
						HTML.tableCellWithProperties(alignCenter,
								"[" + StringUtils.joinStringsWith(",&nbsp;", formatter.format(optimalDirection.x()), formatter.format(optimalDirection.y()), formatter.format(optimalDirection.z()))
										+ "]"),
						HTML.tableCell(""), HTML.tableCell(HTML.italic(this.text.vectorInBaseCoordinates()))),
				rowGenerator.generate(HTML.tableCell(this.text.safetyHeaderDeviation()),
						HTML.tableCellWithProperties(alignCenter, formatter.format(angleConverter.convertFrom(limit.getMaximumTcpOrientationDeviation())) + " " + angleConverter.getUnit()),
						HTML.tableCell(""), HTML.tableCell(HTML.italic(this.text.deviationClarification()))),
				rowGenerator.generate(HTML.tableCell(this.text.safetyHeaderRestrictions()), HTML.tableCellWithProperties(alignCenter, this.text.safetyLimitMode(limit.getSafetyMode())),
						HTML.tableCell(""), HTML.tableCell(HTML.italic(this.text.restrictionsClarification())))));

		result.append(HTML.br());

		result.append(HTML.center(HTML.h2(this.text.toolProperties())));

		final ToolOrientation tool = safetySetup.getComponent(WorkpieceConfiguration.class).getToolOrientation();

		// A fresh generator restarts the alternation so the tool table's first row is styled like
		// the limit table's first row.
		rowGenerator = new AlternatingBackgroundRowGenerator();
		// Here the unit gets its own third cell and the number is right-aligned, so the Value
		// header's two columns hold number and unit.
		result.append(HTML.table(this.lookAndFeel.PREFERRED_CELL_WIDTH, HTML.tableRow(HTML.tableHeaderWithProperties("align=" + "left", this.text.Property()),
				HTML.tableHeaderWithProperties("align=" + "center" + " colspan=2", this.text.Value()), HTML.tableHeaderWithProperties("align=" + "center", this.text.Clarification())),
				rowGenerator.generate(HTML.tableCell(this.text.sphericalAngleLabel(SphericalAngleCoordinates.INCLINATION)),
						HTML.tableCellWithProperties("align=" + "right", formatter.format(angleConverter.convertFrom(tool.sphericalDirection.inclination.asDouble()))),
						HTML.tableCell(angleConverter.getUnit()), HTML.tableCell(HTML.italic(this.text.inclinationClarification()))),
				rowGenerator.generate(HTML.tableCell(this.text.sphericalAngleLabel(SphericalAngleCoordinates.AZIMUTH)),
						HTML.tableCellWithProperties("align=" + "right", formatter.format(angleConverter.convertFrom(tool.sphericalDirection.azimuth.asDouble()))),
						HTML.tableCell(angleConverter.getUnit()), HTML.tableCell(HTML.italic(this.text.azimuthClarification())))));
		return result.toString();
	}
}
