/*
 * Renders the safety limits component as an HTML table page for the safety setup summary.
 * `createContributedPage` chooses which limit modes to show. `presentAsHTML` prepares unit
 * converters for SI or non-SI units and reduces the chosen modes to one reduced-column flag.
 * `generateGeneralLimits` then builds a header and eight limit rows, each holding a label, the
 * formatted value or values and the unit.
 */
package com.ur.safety.generallimits.infrastructure;

import com.ur.lang.PrimitiveUtils;
import com.ur.math.Force;
import com.ur.math.Length;
import com.ur.math.Momentum;
import com.ur.math.NumberValue;
import com.ur.math.Power;
import com.ur.math.Speed;
import com.ur.math.Time;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.generallimits.core.Limit;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.swing.units.UnitsValueConverterFactory;
import com.ur.swing.units.ValueConverter;
import com.ur.util.ArrayUtils;
import com.ur.util.swing.HTML;

import java.text.Format;
import java.util.Arrays;

import javax.inject.Inject;

public class GeneralLimitsHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {

    /**
     * These converters are instance state, reassigned at the start of every `presentAsHTML` call
     * and read by `generateGeneralLimits` during that same call.
     */
    private ValueConverter<String, Force> forceConverter;
    private ValueConverter<String, Power> powerConverter;
    private ValueConverter<String, Speed> speedConverter;
    private ValueConverter<String, Momentum> momentumConverter;
    private ValueConverter<String, Time> timeConverter;
    private ValueConverter<String, Length> distanceConverter;

    @Inject
    public GeneralLimitsHtmlRenderer(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel) {
        super(translation, lookAndFeel);
    }

    @Override
    public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {
        String title = textResource.safetyTabRobotLimits();
        // The reduced column appears when a reduced mode is defined or when SI units are
        // requested; e.g. no reduced mode with useSIUnits false gives a normal-only table.
        if (safetySetup.isReducedModeDefined() || useSIUnits) {
            return new HTMLPage(title, presentAsHTML(safetySetup.getComponent(SafetyLimitsComponent.class), useSIUnits, SafetyLimitMode.NORMAL, SafetyLimitMode.REDUCED));
        } else {
            return new HTMLPage(title, presentAsHTML(safetySetup.getComponent(SafetyLimitsComponent.class), useSIUnits, SafetyLimitMode.NORMAL));
        }
    }

    private String presentAsHTML(SafetyLimitsComponent safetyLimitsComponent, boolean useSIUnits, SafetyLimitMode... limitModes) {
        powerConverter = UnitsValueConverterFactory.getPowerConverter(useSIUnits);
        momentumConverter = UnitsValueConverterFactory.getMomentumConverter(useSIUnits);
        timeConverter = UnitsValueConverterFactory.getTimeConverter(useSIUnits);
        distanceConverter = UnitsValueConverterFactory.getLengthConverter(useSIUnits);
        speedConverter = UnitsValueConverterFactory.getSpeedConverter(useSIUnits);
        forceConverter = UnitsValueConverterFactory.getForceConverter(useSIUnits);
        // Reduced values are rendered only if REDUCED is among the modes passed in.
        boolean reduceMode = ArrayUtils.contains(SafetyLimitMode.REDUCED, limitModes);

        return generateGeneralLimits(safetyLimitsComponent, reduceMode);
    }

    private String generateGeneralLimits(SafetyLimitsComponent safetyLimitsComponent, boolean reduceMode) {
        // One generator is shared by all eight rows so their backgrounds alternate in the order
        // listed below; reordering rows changes the shading.
        AlternatingBackgroundRowGenerator alternatingBackgroundRowGenerator = new AlternatingBackgroundRowGenerator();
        // The table is 600 wide, and the header comes first so its column layout matches the limit
        // rows that follow.
        return HTML.table(
                600,
                new String[]{
                        headerRow(reduceMode),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.power(),
                                        safetyLimitsComponent.getMaximumPower(),
                                        powerConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.momentum(),
                                        safetyLimitsComponent.getMaximumMomentum(),
                                        momentumConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.stoppingTime(),
                                        safetyLimitsComponent.getMaximumStoppingTime(),
                                        timeConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.stoppingDistance(),
                                        safetyLimitsComponent.getMaximumStoppingDistance(),
                                        distanceConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.tcpSpeed(),
                                        safetyLimitsComponent.getMaximumToolSpeed(),
                                        speedConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.tcpForce(),
                                        safetyLimitsComponent.getMaximumToolForce(),
                                        forceConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.elbowSpeed(),
                                        safetyLimitsComponent.getMaximumElbowSpeed(),
                                        speedConverter,
                                        reduceMode)),
                        alternatingBackgroundRowGenerator.generate(
                                limitRow(
                                        textResource.elbowForce(),
                                        safetyLimitsComponent.getMaximumElbowForce(),
                                        forceConverter,
                                        reduceMode))
                });
    }

    /**
     * Column counts must match `limitRow`: with reduced mode there are four cells (label, normal,
     * reduced value plus unit under a header spanning 2); without it there are three (label, then
     * normal value plus unit under a header spanning 2).
     */
    private String headerRow(boolean reduceMode) {
        if (reduceMode) {
            return HTML.tableRow(
                    HTML.tableHeaderWithProperties("align=left", textResource.safetyHeaderLimit()),
                    HTML.tableHeaderWithProperties("align=right", textResource.normal()),
                    HTML.tableHeaderWithProperties("align=center colspan=2 nowrap", textResource.reduced()));
        } else {
            return HTML.tableRow(
                    HTML.tableHeaderWithProperties("align=left", textResource.safetyHeaderLimit()),
                    HTML.tableHeaderWithProperties("align=center colspan=2 nowrap", textResource.normal()));
        }
    }

    @SuppressWarnings("SameParameterValue")
    private <T extends NumberValue> Iterable<String> limitRow(String label,
                                                              Limit<T> value,
                                                              ValueConverter<String, T> converter,
                                                              boolean reduceMode) {
        // The model value is first converted to a display string in the selected units, then
        // re-parsed and formatted by `formatValue`.
        String normalAsString = converter.fromModel(value.getNormalValue());
        if (reduceMode) {
            String reducedAsString = converter.fromModel(value.getReducedValue());
            return Arrays.asList(
                    HTML.tableCell(label),
                    HTML.tableCellNumber(formatValue(converter.getFormat(), normalAsString)),
                    HTML.tableCellNumber(formatValue(converter.getFormat(), reducedAsString)),
                    HTML.tableCell(converter.getUnit()));
        } else {
            return Arrays.asList(
                    HTML.tableCell(label),
                    HTML.tableCellNumber(formatValue(converter.getFormat(), normalAsString)),
                    HTML.tableCell(converter.getUnit()));
        }
    }

    private String formatValue(Format format, String valueAsString) {
        // The converter's string is parsed back to a double with 0.0 given as the fallback value,
        // then formatted with the converter's own Format.
        double doubleValue = PrimitiveUtils.parseDouble(valueAsString, 0.0);
        return format.format(doubleValue);
    }

}
