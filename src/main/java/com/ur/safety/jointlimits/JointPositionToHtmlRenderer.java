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

/**
 * This class in charge of producing the HTML content of a {@link HTMLPage} for the safety joint position limits
 */
public class JointPositionToHtmlRenderer implements SafetySetupToHtmlContribution {

  private final SafetyTextResource translation;
  private final SafetySetupPanesLookAndFeel lookAndFeel;

  /**
   * These three fields are set anew at the start of each createContributedPage call, and the row
   * helpers read them. Call the helpers only after that setup. One instance holds the state of the
   * page being built.
   */
  private UnitsConverter jointPositionConverter;
  private DecimalFormat degFormat;
  private AlternatingBackgroundRowGenerator rowGenerator;

  /**
   * Constructs the renderer
   *
   * @param translation  the translation class
   * @param lookAndFeel  the look and feel class
   */
  @Inject
  public JointPositionToHtmlRenderer(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel) {
    this.translation = translation;
    this.lookAndFeel = lookAndFeel;
  }

  /**
   * {@inheritDoc}
   */
   @Override
   public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {
     // In SI units, positions show in radians with exactly four decimals and half-even rounding,
     // so 3.14159 becomes "3.1416". Otherwise they use the whole-number format in degrees.
     degFormat = useSIUnits ? DecimalFormatFactory.createHalfEvenDecimalFormat("##0.0000") : PrimitiveUtils.WHOLE_NUMBER_FORMAT;
     jointPositionConverter = useSIUnits ? Units.getRadiansConverter() : Units.getDegreesConverter();

     // A fresh generator for each page makes the alternating row background start over at the
     // first joint row.
     rowGenerator = new AlternatingBackgroundRowGenerator();
     SafetyLimits normalMode = safetySetup.getComponent(SafetyLimitsComponent.class).getNormalLimits();
     SafetyLimits reducedMode = safetySetup.getComponent(SafetyLimitsComponent.class).getReducedLimits();

     // The two-mode table is chosen whenever a reduced mode is defined, and also always when SI
     // units are requested, even if no reduced mode is defined.
     if (safetySetup.isReducedModeDefined() || useSIUnits) {
       return new HTMLPage(translation.jointPosition(), generateJointLimits(normalMode, reducedMode));
     } else {
       return new HTMLPage(translation.jointPosition(), generateJointLimits(normalMode));
     }
   }

  /**
   * Generates the html for the joint position limits
   *
   * @param normalMode    the normal mode limits
   * @param reducedMode   the reduced mode limits
   * @return  the html
   */
  private String generateJointLimits(SafetyLimits normalMode, SafetyLimits reducedMode) {
    // The reduced-mode header spans two columns because each row gives the reduced range a cell
    // and then a separate unit cell. Rows must therefore supply four cells.
    return HTML.table(600,
      HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center", translation.normalModeColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center colspan=2", translation.reducedModeColumnHeader())),
      jointLimitRow(translation.joint0Name(), normalMode, reducedMode, 0, translation),
      jointLimitRow(translation.joint1Name(), normalMode, reducedMode, 1, translation),
      jointLimitRow(translation.joint2Name(), normalMode, reducedMode, 2, translation),
      jointLimitRow(translation.joint3Name(), normalMode, reducedMode, 3, translation),
      jointLimitRow(translation.joint4Name(), normalMode, reducedMode, 4, translation),
      jointLimitRow(translation.joint5Name(), normalMode, reducedMode, 5, translation));
  }

  /**
   * Generates the html for the joint position limits
   *
   * @param normalMode  the normal mode limits
   * @return  the html
   */
  private String generateJointLimits(SafetyLimits normalMode) {
    return HTML.table(600,
      HTML.tableRow(HTML.tableHeaderWithProperties("align=left", translation.jointColumnHeader()),
                    HTML.tableHeaderWithProperties("align=center", translation.position())),
      jointLimitRow(translation.joint0Name(), normalMode, 0, translation),
      jointLimitRow(translation.joint1Name(), normalMode, 1, translation),
      jointLimitRow(translation.joint2Name(), normalMode, 2, translation),
      jointLimitRow(translation.joint3Name(), normalMode, 3, translation),
      jointLimitRow(translation.joint4Name(), normalMode, 4, translation),
      jointLimitRow(translation.joint5Name(), normalMode, 5, translation));
  }

  /**
   * Checks if the given value is equal to Integer.MAX_VALUE or Integer.MIN_VALUE
   *
   * @param value the number of revolutions
   * @return true, if the value marks an infinite limit
   */
  private boolean isInfinite(int value) {
    // Revolutions at either int extreme are the marker for an infinite limit, not a real count.
    if ((value == Integer.MAX_VALUE) || value == Integer.MIN_VALUE) {
      return true;
    }
    return false;
  }
  /**
   * Generates a html row for a given joint
   *
   * @param jointName   the joint name
   * @param normalMode  the normal mode limits
   * @param jointId     the joint id
   * @return  the html
   */
  private String jointLimitRow(String jointName, SafetyLimits normalMode, int jointId, SafetyTextResource safetyTextResource) {
    // jointId is 0 to 5, matching the six rows built by generateJointLimits.
    JointType jointType = JointType.fromJointNumber(jointId);

    String minPositionFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMinJointPosition(jointType).getTotalAngle()));
    String maxPositionFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMaxJointPosition(jointType).getTotalAngle()));

    // With min -360 and max 360, this gives "[-360:360]" followed by the converter's unit.
    String positionRange = String.format("[%s:%s] %s", minPositionFormatted, maxPositionFormatted, jointPositionConverter.getUnit());

    // The text is replaced by the unlimited label only when both ends are infinite. If only one
    // end is infinite, the numeric range stays.
    if (isInfinite(normalMode.getMinJointPosition(jointType).getRevolutions()) &&
      isInfinite(normalMode.getMaxJointPosition(jointType).getRevolutions())) {
      positionRange = safetyTextResource.unlimitedLimits();
    }

    return rowGenerator.generate(HTML.tableCell(jointName), HTML.tableCellWithProperties("align=center", positionRange));
  }

  /**
   * Generates a html row for a given joint
   *
   * @param jointName   the joint name
   * @param tr  represents the {@link SafetyTextResource} class
   * @param normalMode  the normal mode limits
   * @param reducedMode the reduced mode limits
   * @param jointId     the joint id
   * @return  the html
   */
  private String jointLimitRow(String jointName, SafetyLimits normalMode, SafetyLimits reducedMode, int jointId, SafetyTextResource tr) {
    JointType jointType = JointType.fromJointNumber(jointId);

    String minPositionNormalFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMinJointPosition(jointType).getTotalAngle()));
    String maxPositionNormalFormatted = degFormat.format(jointPositionConverter.convertFrom(normalMode.getMaxJointPosition(jointType).getTotalAngle()));

    String minPositionReducedFormatted = degFormat.format(jointPositionConverter.convertFrom(reducedMode.getMinJointPosition(jointType).getTotalAngle()));
    String maxPositionReducedFormatted = degFormat.format(jointPositionConverter.convertFrom(reducedMode.getMaxJointPosition(jointType).getTotalAngle()));

    // Only the normal range has a leading space. The unit is left out of both ranges here because
    // it goes in its own cell.
    String normalPositionRange = String.format(" [%s : %s]", minPositionNormalFormatted, maxPositionNormalFormatted);
    String reducedPositionRange = String.format("[%s : %s]", minPositionReducedFormatted, maxPositionReducedFormatted);

    if (isInfinite(normalMode.getMinJointPosition(jointType).getRevolutions()) &&
      isInfinite(normalMode.getMaxJointPosition(jointType).getRevolutions())) {
      normalPositionRange = tr.unlimitedLimits();
    }

    if (isInfinite(reducedMode.getMinJointPosition(jointType).getRevolutions()) &&
      isInfinite(reducedMode.getMaxJointPosition(jointType).getRevolutions())) {
      reducedPositionRange = tr.unlimitedLimits();
    }

    // These four cells match the header: joint, normal, and reduced plus unit under the two-column
    // heading.
    return rowGenerator.generate(HTML.tableCell(jointName),
                                 HTML.tableCellWithProperties("align=center", normalPositionRange),
                                 HTML.tableCellNumber(reducedPositionRange), HTML.tableCell(jointPositionConverter.getUnit()));
  }
}
