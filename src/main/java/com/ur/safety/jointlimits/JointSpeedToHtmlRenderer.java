package com.ur.safety.jointlimits;

import com.ur.lang.DecimalFormatFactory;
import com.ur.lang.PrimitiveUtils;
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

/**
 * This class in charge of producing the HTML content of a {@link HTMLPage} for the safety joint speed limits
 */
public class JointSpeedToHtmlRenderer implements SafetySetupToHtmlContribution {

  private final SafetyTextResource translation;
  private final SafetySetupPanesLookAndFeel lookAndFeel;

  /**
   * These fields are set anew at the start of each createContributedPage call, and the row helpers
   * read them. The instance holds the state of the page being built.
   */
  private UnitsConverter jointSpeedConverter;
  private DecimalFormat degFormat;
  private AlternatingBackgroundRowGenerator rowGenerator;

  /**
   * Constructs the renderer
   *
   * @param translation  the translation class
   * @param lookAndFeel  the look and feel class
   */
  @Inject
  public JointSpeedToHtmlRenderer(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel) {
    this.translation = translation;
    this.lookAndFeel = lookAndFeel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {
    // In SI units, speeds show in radians per second with exactly four decimals and half-even
    // rounding, so 3.14159 becomes "3.1416". Otherwise they use the whole-number format in degrees
    // per second.
    degFormat = useSIUnits ? DecimalFormatFactory.createHalfEvenDecimalFormat("##0.0000") : PrimitiveUtils.WHOLE_NUMBER_FORMAT;
    jointSpeedConverter = useSIUnits ? Units.getRadiansPerSecondConverterSI() : Units.getDegreesPerSecondConverter();

    // A fresh generator for each page restarts the alternating row background.
    rowGenerator = new AlternatingBackgroundRowGenerator();
    SafetyLimits normalMode = safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
    SafetyLimits reducedMode = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits();

    // The two-mode table is chosen whenever a reduced mode is defined, and also always when SI
    // units are requested.
    if (safetySetup.isReducedModeDefined() || useSIUnits) {
      return new HTMLPage(translation.jointSpeed(), generateJointLimits(normalMode, reducedMode));
    } else {
      return new HTMLPage(translation.jointSpeed(), generateJointLimits(normalMode));
    }
  }
  /**
   * Generates the html for the joint speed limits
   *
   * @param normalMode  the normal mode limits
   * @param reducedMode the reduced mode limits
   * @return  the html
   */
  private String generateJointLimits(SafetyLimits normalMode, SafetyLimits reducedMode) {
    // The reduced-mode header spans two columns, covering the reduced value and the unit cell that
    // each row appends.
    return HTML.table(600,
      HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center", translation.normalModeColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center colspan=2", translation.reducedModeColumnHeader())),
      jointLimitRow(translation.joint0Name(), normalMode, reducedMode, 0),
      jointLimitRow(translation.joint1Name(), normalMode, reducedMode, 1),
      jointLimitRow(translation.joint2Name(), normalMode, reducedMode, 2),
      jointLimitRow(translation.joint3Name(), normalMode, reducedMode, 3),
      jointLimitRow(translation.joint4Name(), normalMode, reducedMode, 4),
      jointLimitRow(translation.joint5Name(), normalMode, reducedMode, 5));
  }

  /**
   * Generates the html for the joint speed limits
   *
   * @param normalMode the normal mode limits
   * @return  the html
   */
  private String generateJointLimits(SafetyLimits normalMode) {
    return HTML.table(600,
      HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center", translation.maxSpeed())),
      jointLimitRow(translation.joint0Name(), normalMode, 0),
      jointLimitRow(translation.joint1Name(), normalMode, 1),
      jointLimitRow(translation.joint2Name(), normalMode, 2),
      jointLimitRow(translation.joint3Name(), normalMode, 3),
      jointLimitRow(translation.joint4Name(), normalMode, 4),
      jointLimitRow(translation.joint5Name(), normalMode, 5));
  }

  /**
   * Generates a html row for a given joint
   *
   * @param jointName   the joint name
   * @param normalMode  the normal mode limits
   * @param jointId     the joint id
   * @return  the html
   */
  private String jointLimitRow(String jointName, SafetyLimits normalMode, int jointId) {

    // getMaxJointSpeeds is indexed by jointId 0 to 5, so the array needs at least six entries.
    // Speeds have no infinite marker and are always printed as numbers.
    String maxSpeedFormatted = degFormat.format(jointSpeedConverter.convertFrom(normalMode.getMaxJointSpeeds()[jointId]));
    String maxSpeed = String.format("%s %s", maxSpeedFormatted, jointSpeedConverter.getUnit());

    return rowGenerator.generate(HTML.tableCell(jointName), HTML.tableCellWithProperties("align=center", maxSpeed));
  }

  /**
   * Generates a html row for a given joint
   *
   * @param jointName   the joint name
   * @param normalMode  the normal mode limits
   * @param reducedMode the reduced mode limits
   * @param jointId     the joint id
   * @return  the html
   */
  private String jointLimitRow(String jointName, SafetyLimits normalMode, SafetyLimits reducedMode, int jointId) {

    // Both values go through the same converter and format, so normal and reduced figures share
    // one unit.
    String maxSpeedNormalFormatted = degFormat.format(jointSpeedConverter.convertFrom(normalMode.getMaxJointSpeeds()[jointId]));
    String maxSpeedReducedFormatted = degFormat.format(jointSpeedConverter.convertFrom(reducedMode.getMaxJointSpeeds()[jointId]));

    String normalMaxSpeed = String.format("%s", maxSpeedNormalFormatted);
    String reducedMaxSpeed = String.format("%s", maxSpeedReducedFormatted);

    // There is no unit after the normal value. The single unit cell at the end covers both
    // columns, which matches the two-column reduced heading.
    return rowGenerator.generate(HTML.tableCell(jointName),
                                 HTML.tableCellWithProperties("align=center", normalMaxSpeed),
                                 HTML.tableCellNumber(reducedMaxSpeed), HTML.tableCell(jointSpeedConverter.getUnit()));
  }
}
