/*
 * Concrete renderer that titles the page with the safety I/O tab text and fills in the outputs
 * block. Output functions are filtered by checksum version in the same way the base class filters
 * inputs. Each output row adds a fourth column showing, as translated yes or no, whether OSSD is
 * enabled for that output pair.
 */
package com.ur.safety.io;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.swing.LabelProvider;
import com.ur.util.swing.HTML;

import java.util.List;

import javax.inject.Inject;

import static com.ur.util.swing.HTML.tableCell;
import static com.ur.util.swing.HTML.tableCellNumber;
import static com.ur.util.swing.HTML.tableHeaderWithProperties;
import static com.ur.util.swing.HTML.tableRow;

public class IOConfigurationToHtmlRendererImpl extends IOConfigurationToHtmlRenderer {

  @Inject
  public IOConfigurationToHtmlRendererImpl(SafetyTextResource translation, SafetySetupPanesLookAndFeel lookAndFeel) {
    // The page title is taken from the translation's safety I/O tab text.
    super(translation, translation.safetyTabIO(), lookAndFeel);
  }

  @Override
  protected void addOutputRows(SafetySetup safetySetup, AlternatingBackgroundRowGenerator rowGenerator, SafetyIOConfiguration io, List<String> rows) {
    LabelProvider<SafetyIOOutputFunction> outputFunctionLabels = new OutputOptionsProvider(textResource);

    rows.add(HTML.tableRow(
      tableHeaderWithProperties("colspan=2", ""),
      tableHeaderWithProperties("align=center", textResource.Outputs())));

    // This header has four columns, one more than the three the separator row and input header
    // span.
    rows.add(tableRow(
      tableHeaderWithProperties(ALIGN_LEFT, textResource.safetyHeaderFunction()),
      tableHeaderWithProperties(ALIGN_RIGHT, "A"),
      tableHeaderWithProperties(ALIGN_RIGHT, "B"),
      tableHeaderWithProperties(ALIGN_RIGHT, textResource.ossd())));

    for (SafetyIOOutputFunction each : SafetyIOOutputFunction.valuesToPersist()) {
      if (each.isSupported(safetySetup.getComponent(VersionComponent.class).getChecksumVersion())) {
        // OSSD state is looked up by the function's output pair rather than by the function
        // itself.
        String ossd = io.isOSSDEnabled(io.getOutput(each)) ? textResource.Yes() : textResource.No();
        rows.add(
          rowGenerator.generate(getPinsFor(outputFunctionLabels.getText(each), io.getOutput(each), ossd))
        );
      }
    }
  }


  /**
   * Output-row counterpart of the base getPinsFor. The translated yes or no text is added as a
   * fourth cell and goes through tableCellNumber like the pin numbers.
   */
  private String[] getPinsFor(String title, IOPair pins, String ossd) {
    return new String[]{tableCell(title), tableCellNumber(pins.getA()), tableCellNumber(pins.getB()), tableCellNumber(ossd)};
  }
}
