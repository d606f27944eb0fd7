/*
 * Renders a safety setup's joint limits as an HTML page, with one row for each joint 0 to 5.
 * createContributedPage picks the number format and unit converters from the SI flag and stores
 * them, together with a fresh row generator, in fields that the row builders then read. The row
 * builders therefore depend on that method having run first, and calls that overlap share the same
 * state. The page uses a single-mode table or a normal-and-reduced table. A position range whose
 * minimum and maximum revolutions are both at an int extreme is printed as the unlimited-limits
 * text instead of numbers.
 */
package com.ur.safety.jointlimits;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.PrimitiveUtils;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetySetupToHtmlContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.generallimits.core.SafetyLimits;
import com.ur.safety.generallimits.core.SafetyLimitsComponent;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.swing.HTML;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class JointLimitsToHtmlRenderer implements SafetySetupToHtmlContribution
{
    private final SafetyTextResource translation;
    private final SafetySetupPanesLookAndFeel lookAndFeel;
    private UnitsConverter jointSpeedConverter;
    private UnitsConverter jointPositionConverter;
    private DecimalFormat degFormat;
    private AlternatingBackgroundRowGenerator rowGenerator;

    @Inject
    public JointLimitsToHtmlRenderer(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel)
    {
        this.translation = translation;
        this.lookAndFeel = lookAndFeel;
    }

    @Override
    public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits)
    {
        // SI output gets four decimals with half-even rounding, so 1.04719755 is printed as
        // 1.0472; otherwise values are printed as whole numbers.
        degFormat = useSIUnits ? DecimalFormatFactory.createHalfEvenDecimalFormat("##0.0000") : PrimitiveUtils.WHOLE_NUMBER_FORMAT;
        jointSpeedConverter = useSIUnits ? Units.getRadiansPerSecondConverterSI() : Units.getDegreesPerSecondConverter();
        jointPositionConverter = useSIUnits ? Units.getRadiansConverter() : Units.getDegreesConverter();
        // A new generator for each page makes the row alternation start again from the first joint
        // row.
        rowGenerator = new AlternatingBackgroundRowGenerator();
        SafetyLimits normalMode = safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
        SafetyLimits reducedMode = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits();
        // The single-mode table is used only when no reduced mode is defined and SI units are off.
        // A setup with a reduced mode, or any SI request, gets the two-mode table, even if the
        // reduced limits are never used.
        return !safetySetup.isReducedModeDefined() && !useSIUnits ?
                new HTMLPage(translation.safetyTabJointLimits(), generateJointLimits(normalMode)) :
                new HTMLPage(translation.safetyTabJointLimits(), generateJointLimits(normalMode, reducedMode));
    }

    /**
     * The first header row spans three columns each for speed and position: normal value, reduced
     * value and unit. In the second row the reduced headers span two columns, so they also cover
     * the unit cell that follows each reduced value.
     */
    private String generateJointLimits(SafetyLimits normalMode, SafetyLimits reducedMode)
    {
        return HTML.table(600,
                HTML.tableRow(HTML.tableHeaderSpacer(),
                         HTML.tableHeaderWithProperties("align=center colspan=3", translation.maxSpeed()),
                         HTML.tableHeaderWithProperties("align=center colspan=3", translation.position())),
                HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                         HTML.tableHeaderWithProperties("align=center", translation.normalModeColumnHeader()),
                         HTML.tableHeaderWithProperties("align=center colspan=2", translation.reducedModeColumnHeader()),
                         HTML.tableHeaderWithProperties("align=center", translation.normalModeColumnHeader()),
                         HTML.tableHeaderWithProperties("align=center colspan=2", translation.reducedModeColumnHeader())),
                jointLimitRow(translation.joint0Name(), normalMode, reducedMode, 0, translation),
                jointLimitRow(translation.joint1Name(), normalMode, reducedMode, 1, translation),
                jointLimitRow(translation.joint2Name(), normalMode, reducedMode, 2, translation),
                jointLimitRow(translation.joint3Name(), normalMode, reducedMode, 3, translation),
                jointLimitRow(translation.joint4Name(), normalMode, reducedMode, 4, translation),
                jointLimitRow(translation.joint5Name(), normalMode, reducedMode, 5, translation));
    }

    private String generateJointLimits(SafetyLimits normalMode)
    {
        return HTML.table(600,
                HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                         HTML.tableHeaderWithProperties("align=right", translation.maxSpeed()),
                         HTML.tableHeaderWithProperties("align=right", translation.position())),
                jointLimitRow(translation.joint0Name(), normalMode, 0, translation),
                jointLimitRow(translation.joint1Name(), normalMode, 1, translation),
                jointLimitRow(translation.joint2Name(), normalMode, 2, translation),
                jointLimitRow(translation.joint3Name(), normalMode, 3, translation),
                jointLimitRow(translation.joint4Name(), normalMode, 4, translation),
                jointLimitRow(translation.joint5Name(), normalMode, 5, translation));
    }

    /**
     * Revolutions of Integer.MAX_VALUE or MIN_VALUE mark an open bound; callers need both bounds
     * open before printing the unlimited text.
     */
    private boolean isInfinite(int i)
    {
        return i == Integer.MAX_VALUE || i == Integer.MIN_VALUE;
    }

    /**
     * The speed is read from the speed array by joint index and the positions by JointType. Each
     * value is joined to its unit with a non-breaking space, so with whole-number format a range
     * of -360 to 360 becomes "[-360:360]&nbsp;" followed by the unit.
     */
    private String jointLimitRow(String jointName, SafetyLimits normalMode, int jointId, SafetyTextResource safetyTextResource)
    {
        JointType j = JointType.fromJointNumber(jointId);
        String maxSpeedFormatted = degFormat.format(jointSpeedConverter.convertFrom(normalMode.getMaxJointSpeeds()[jointId]));
        String minPositionFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMinJointPosition(j).getTotalAngle()));
        String maxPositionFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMaxJointPosition(j).getTotalAngle()));
        String maxSpeed = String.format("%s&nbsp;%s", maxSpeedFormatted, jointSpeedConverter.getUnit());
        String positionRange = String.format("[%s:%s]&nbsp;%s", minPositionFormatted, maxPositionFormatted, jointPositionConverter.getUnit());
        // Replaces the whole cell, unit included; a range with only one open bound is still
        // printed numerically.
        if (isInfinite(normalMode.getMinJointPosition(j).getRevolutions()) && isInfinite(normalMode.getMaxJointPosition(j).getRevolutions())) {
            positionRange = safetyTextResource.unlimitedLimits();
        }
        return rowGenerator.generate(
                HTML.tableCell(jointName),
                HTML.tableCellNumber(maxSpeed),
                HTML.tableCellNumber(positionRange));
    }

    /**
     * Unlike the single-mode row, units go in cells of their own after each reduced value, to
     * match the colspan=2 headers. The normal range string starts with a space and the reduced one
     * does not.
     */
    private String jointLimitRow(String jointName, SafetyLimits normalMode, SafetyLimits reducedMode, int jointId, SafetyTextResource tr)
    {
        JointType j = JointType.fromJointNumber(jointId);
        String maxSpeedNormalFormatted = degFormat.format(jointSpeedConverter.convertFrom(normalMode.getMaxJointSpeeds()[jointId]));
        String minPositionNormalFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMinJointPosition(j).getTotalAngle()));
        String maxPositionNormalFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMaxJointPosition(j).getTotalAngle()));
        String maxSpeedReducedFormatted = degFormat.format(jointSpeedConverter.convertFrom(reducedMode.getMaxJointSpeeds()[jointId]));
        String minPositionReducedFormatted = degFormat.format(jointPositionConverter.convertFrom(reducedMode.getMinJointPosition(j).getTotalAngle()));
        String maxPositionReducedFormatted = degFormat.format(jointPositionConverter.convertFrom(reducedMode.getMaxJointPosition(j).getTotalAngle()));
        String normalMaxSpeed = String.format("%s", maxSpeedNormalFormatted);
        String reducedMaxSpeed = String.format("%s", maxSpeedReducedFormatted);
        String normalPositionRange = String.format(" [%s&nbsp;:&nbsp;%s]", minPositionNormalFormatted, maxPositionNormalFormatted);
        String reducedPositionRange = String.format("[%s&nbsp;:&nbsp;%s]", minPositionReducedFormatted, maxPositionReducedFormatted);
        // Normal and reduced ranges are checked separately, so one mode can show unlimited while
        // the other shows numbers.
        if (isInfinite(normalMode.getMinJointPosition(j).getRevolutions()) && isInfinite(normalMode.getMaxJointPosition(j).getRevolutions())) {
            normalPositionRange = tr.unlimitedLimits();
        }
        if (isInfinite(reducedMode.getMinJointPosition(j).getRevolutions()) && isInfinite(reducedMode.getMaxJointPosition(j).getRevolutions())) {
            reducedPositionRange = tr.unlimitedLimits();
        }

        // Seven cells in header order: name, normal speed, reduced speed, speed unit, normal
        // range, reduced range, position unit.
        return rowGenerator.generate(
                HTML.tableCell(jointName),
                HTML.tableCellWithProperties("align=center", normalMaxSpeed),
                HTML.tableCellNumber(reducedMaxSpeed),
                HTML.tableCell(jointSpeedConverter.getUnit()),
                HTML.tableCellWithProperties("align=center", normalPositionRange),
                HTML.tableCellNumber(reducedPositionRange),
                HTML.tableCell(jointPositionConverter.getUnit()));
    }
}
