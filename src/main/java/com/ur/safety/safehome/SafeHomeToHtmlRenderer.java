/*
 * Renders the Safe Home part of a safety setup as an HTML page. Each call to createContributedPage
 * first picks the unit converter, number format and a fresh row generator, then builds the body.
 * That body is either a six-row joint table or, when safe home is disabled, a "not set" heading.
 * The helper methods rely on those fields already being set for the current call.
 */
package com.ur.safety.safehome;

import com.ur.lang.DecimalFormatFactory;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.swing.HTML;

import java.text.DecimalFormat;

import javax.inject.Inject;

public class SafeHomeToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {
  private UnitsConverter jointPositionConverter;
  private DecimalFormat degFormat;
  private AlternatingBackgroundRowGenerator rowGenerator;
  
  @Inject
  public SafeHomeToHtmlRenderer(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel) {
    super(translation, lookAndFeel);
  }

  @Override
  public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {
    // In SI mode values use the radians converter with four decimals, and otherwise the degrees
    // converter with two. For example, a converted 1.570796 prints as "1.5708" and 90.0 as
    // "90.00".
    this.jointPositionConverter = useSIUnits ? Units.getRadiansConverter() : Units.getDegreesConverter();
    String pattern = useSIUnits ? "##0.0000" : "##0.00";
    this.degFormat = DecimalFormatFactory.createHalfEvenDecimalFormat(pattern);
    // A new generator for each page makes the row alternation start over each time.
    this.rowGenerator = new AlternatingBackgroundRowGenerator();
    
    return new HTMLPage(textResource.safeHome(), createSafeHomeHTML(safetySetup.getComponent(SafeHomeConfiguration.class)));
  }
  
  private String createSafeHomeHTML(SafeHomeConfiguration safeHomeConfiguration) {
    // A disabled configuration yields only a heading, with no table.
    if(safeHomeConfiguration.isEnabled()) {
      return HTML.table(600,
                        HTML.tableRow(HTML.tableHeaderWithProperties("align=left", textResource.jointColumnHeader()),
                                      HTML.tableHeaderWithProperties("align=center colspan=2 nowrap", textResource.Position())),
                        jointPositionRow(textResource.joint0Name(), 0, safeHomeConfiguration),
                        jointPositionRow(textResource.joint1Name(), 1, safeHomeConfiguration),
                        jointPositionRow(textResource.joint2Name(), 2, safeHomeConfiguration),
                        jointPositionRow(textResource.joint3Name(), 3, safeHomeConfiguration),
                        jointPositionRow(textResource.joint4Name(), 4, safeHomeConfiguration),
                        jointPositionRow(textResource.joint5Name(), 5, safeHomeConfiguration)); 
    } else {
      return HTML.html(HTML.h2(textResource.safeHomeNotSet())); 
    }
  }
  
  /**
   * Each row has three cells: the joint name, the formatted value, and the converter's unit text.
   */
  private String jointPositionRow(String jointName, int jointNumber, SafeHomeConfiguration safeHomeConfiguration) {
    return rowGenerator.generate(HTML.tableCell(jointName),
                                 HTML.tableCellNumber(getJointPosition(jointNumber, safeHomeConfiguration)),
                                 HTML.tableCell(jointPositionConverter.getUnit()));
  }
  
  /**
   * joint runs from 0 to 5, as passed from the table rows in createSafeHomeHTML.
   */
  private String getJointPosition(int joint, SafeHomeConfiguration configuration) {
    return degFormat.format(jointPositionConverter.convertFrom(configuration.getSafeHomePosition()[joint]));
  }
}
