/*
 * Renders the safety I/O configuration as an HTML summary page. The page holds one table with an
 * inputs block, a blank separator row and an outputs block added by subclasses, followed by a
 * centred info icon and note. One AlternatingBackgroundRowGenerator is shared across both blocks,
 * so the row shading carries on from inputs into outputs. A function gets a row only if the
 * setup's checksum version supports it.
 */
package com.ur.safety.io;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.VersionComponent;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;
import com.ur.swing.LabelProvider;
import com.ur.util.swing.HTML;

import java.util.ArrayList;
import java.util.List;

import static com.ur.resources.ViewImageResource.asResource;
import static com.ur.resources.ViewImageResource.formInformation;
import static com.ur.util.swing.HTML.Align.bottom;
import static com.ur.util.swing.HTML.br;
import static com.ur.util.swing.HTML.center;
import static com.ur.util.swing.HTML.image;
import static com.ur.util.swing.HTML.table;
import static com.ur.util.swing.HTML.tableCell;
import static com.ur.util.swing.HTML.tableCellNumber;
import static com.ur.util.swing.HTML.tableHeaderWithProperties;
import static com.ur.util.swing.HTML.tableRow;

public abstract class IOConfigurationToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {
  /**
   * Attribute strings for header cells, shared with subclasses so that their headers line up with
   * the input headers.
   */
  protected static final String ALIGN_RIGHT = "align=right";
  protected static final String ALIGN_LEFT = "align=left";
  private final String pageTitle;

  protected IOConfigurationToHtmlRenderer(SafetyTextResource translation, String pageTitle, SafetySetupPanesLookAndFeel lookAndFeel) {
    super(translation, lookAndFeel);
    this.pageTitle = pageTitle;
  }

  /**
   * Reads the SafetyIOConfiguration component from the given setup. The page title is the one
   * fixed at construction.
   */
  @Override
  public HTMLPage createContributedPage(SafetySetup safetySetup, boolean useSIUnits) {

    return new HTMLPage(pageTitle,
                        generateIOFunctions(safetySetup, safetySetup.getComponent(SafetyIOConfiguration.class)));
  }

  private String generateIOFunctions(SafetySetup safetySetup, SafetyIOConfiguration io) {
    List<String> rows = new ArrayList<>();
    AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();

    addInputRows(safetySetup, rowGenerator, io, rows);

    // Separator between the blocks: one empty header cell spanning three columns.
    rows.add(HTML.tableRow(
      tableHeaderWithProperties("colspan=\"3\"", ""))
    );

    addOutputRows(safetySetup, rowGenerator, io, rows);

    // The table is built with width 600. A line break, then the info icon and the
    // confirmation-dialog note, follow it centred.
    return table(600, rows) + br() + center(image(bottom, asResource(formInformation())) + "  " + textResource.infoInConfirmationDialogOfIOs());
  }

  private void addInputRows(SafetySetup safetySetup, AlternatingBackgroundRowGenerator rowGenerator, SafetyIOConfiguration io, List<String> rows) {
    LabelProvider<SafetyIOInputFunction> inputFunctionLabels = new InputOptionsProvider(textResource);

    rows.add(tableRow(
      tableHeaderWithProperties("colspan=2",""),
      tableHeaderWithProperties("align=center", textResource.Inputs())));

    rows.add(tableRow(
      tableHeaderWithProperties(ALIGN_LEFT,textResource.safetyHeaderFunction()),
      tableHeaderWithProperties(ALIGN_RIGHT, "A"),
      tableHeaderWithProperties(ALIGN_RIGHT, "B")));

    // valuesToPersist sets which input functions appear and in what order. Each supported one
    // becomes a row with its label, pin A and pin B.
    for (SafetyIOInputFunction each : SafetyIOInputFunction.valuesToPersist()) {
      if (each.isSupported(safetySetup.getComponent(VersionComponent.class).getChecksumVersion())) {
        rows.add(
          rowGenerator.generate(getPinsFor(inputFunctionLabels.getText(each), io.getInput(each)))
        );
      }
    }
  }

  /**
   * Package-private and abstract, so implementations live in this package. They append their
   * output header and rows after the separator.
   */
  abstract void addOutputRows(SafetySetup safetySetup, AlternatingBackgroundRowGenerator alternatingBackgroundRowGenerator, SafetyIOConfiguration io, List<String> rows);

  /**
   * Builds the three cells of an input row: the label as text, then pins A and B as numeric cells.
   */
  protected String[] getPinsFor(String title, IOPair pins) {
    return new String[]{tableCell(title), tableCellNumber(pins.getA()), tableCellNumber(pins.getB())};
  }

}
