/*
 * Builds the HTML page for the safety hardware settings: a two-column table with one row for the
 * teach pendant type and one for the injection molding machine interface. createContributedPage
 * reads the SafetyMiscConfiguration component from the given setup and passes it through
 * generateMiscFunctions to the two row builders. Those builders turn each enum value into display
 * text through an exhaustive switch.
 */
package com.ur.safety.misc;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetySetupToHtmlContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.util.swing.HTML;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import javax.inject.Inject;

import static com.ur.util.swing.HTML.tableCell;
import static com.ur.util.swing.HTML.tableHeaderWithProperties;
import static com.ur.util.swing.HTML.tableRow;

public class MiscConfigurationToHtmlRenderer implements SafetySetupToHtmlContribution {

  private final SafetyTextResource text;
  private final SafetySetupPanesLookAndFeel lookAndFeel;

  @Inject
  MiscConfigurationToHtmlRenderer(SafetyTextResource text, SafetySetupPanesLookAndFeel lookAndFeel) {
    this.text = text;
    this.lookAndFeel = lookAndFeel;
  }

  @Override
  public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {
    SafetyMiscConfiguration safetyMiscConfiguration = safetySetup.getComponent(SafetyMiscConfiguration.class);
    return new HTMLPage(text.safetyTabHardware(), generateMiscFunctions(safetyMiscConfiguration));
  }

  private String generateMiscFunctions(SafetyMiscConfiguration safetyMiscConfiguration) {
    AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
    // A single generator instance goes to both row methods, so any state it keeps carries from the
    // teach pendant row into the Euromap row; swapping the two calls changes which row is
    // generated first.
    return HTML.table(600,
                      tableRow(tableHeaderWithProperties("align=left", text.safetyHeaderFunction()),
                               tableHeaderWithProperties("align=left", text.Enabled())),
                      getTeachPendantRow(rowGenerator, safetyMiscConfiguration),
                      getEuromap67Row(rowGenerator, safetyMiscConfiguration));
  }

  /**
   * Generate The HTML for Euromap config.
   */
  protected String getEuromap67Row(AlternatingBackgroundRowGenerator rowGenerator,
                                   SafetyMiscConfiguration safetyMiscConfiguration) {
    // The label cell uses the general interface text, while the value cell names the configured
    // type, for example the Euromap 12 text for E12.
    return rowGenerator.generate(tableCell(text.injectionMoldingMachineInterface()),
                                 tableCell(getIMMIName(safetyMiscConfiguration.getImmiType())));
  }

  /**
   * Generate the HTML for Teach Pendant config.
   */
  protected String getTeachPendantRow(AlternatingBackgroundRowGenerator rowGenerator,
                                      SafetyMiscConfiguration safetyMiscConfiguration) {

    return rowGenerator.generate(tableCell(text.teachPendant()),
                                 tableCell(getTeachPendantName(safetyMiscConfiguration.getTeachPendant())));
  }

  /**
   * Maps all five ImmiType constants to text. Any other constant throws IllegalStateException, so
   * a new enum value breaks page generation until a case is added here. A null type throws
   * NullPointerException at the switch.
   */
  private String getIMMIName(ImmiType immiType) {
    switch (immiType) {
      case NOT_PRESENT:
        return text.None();
      case E67:
        return text.euromap67();
      case E12:
        return text.euromap12();
      case SPI_AN_146:
        return text.spiAn146();
      case SPI_AN_116:
        return text.spiAn116();
      default:
        throw new IllegalStateException("Unexpected value: " + immiType);
    }
  }

  /**
   * For NONE this shows the "No" text, whereas the cell renderer in this package shows "None" for
   * the same value. Other constants throw IllegalStateException, and null throws
   * NullPointerException.
   */
  private String getTeachPendantName(TPType tpType) {
    switch (tpType) {
      case NONE:
        return text.No();
      case STANDARD:
        return text.standard();
      case THREE_POSITION_ENABLING:
        return text.threePositionEnabled();
      default:
        throw new IllegalStateException("Unexpected value: " + tpType);
    }
  }

}
