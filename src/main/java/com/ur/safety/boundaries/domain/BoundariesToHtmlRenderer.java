/*
 * Renders the safety boundaries as an HTML page with one table column per safety limit mode.
 * createContributedPage chooses the modes. presentAsHTML then builds a header row, one row for
 * each boundary plane the show strategy accepts, and a row for the tool orientation limit if the
 * strategy accepts it. Both kinds of row come from one alternating-background generator, so their
 * shading continues from one kind to the next. The elbow and flange converters add a header cell
 * and a cell in each row, keeping every row as wide as the header. Subclasses supply the
 * plane-name formatting and the first column title, and BoundariesToHtmlRendererImpl wires in the
 * defined-planes strategy.
 */
package com.ur.safety.boundaries.domain;

import com.ur.lang.DecimalFormatFactory;
import com.ur.math.Length;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.AbstractSafetySetupToHtmlRenderer;
import com.ur.safety.HTMLPage;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySetupPanesLookAndFeel;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.FeatureConfigurableLimit;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.util.domain.AlternatingBackgroundRowGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import static com.ur.resources.ViewImageResource.asResource;
import static com.ur.resources.ViewImageResource.formInformation;
import static com.ur.safety.SafetyLimitMode.NORMAL;
import static com.ur.safety.SafetyLimitMode.REDUCED;
import static com.ur.safety.SafetyLimitMode.TRIGGER;
import static com.ur.util.swing.HTML.Align.bottom;
import static com.ur.util.swing.HTML.br;
import static com.ur.util.swing.HTML.center;
import static com.ur.util.swing.HTML.fillToMinimumLength;
import static com.ur.util.swing.HTML.h2;
import static com.ur.util.swing.HTML.image;
import static com.ur.util.swing.HTML.p;
import static com.ur.util.swing.HTML.table;
import static com.ur.util.swing.HTML.tableCell;
import static com.ur.util.swing.HTML.tableCellWithProperties;
import static com.ur.util.swing.HTML.tableHeaderWithProperties;
import static com.ur.util.swing.HTML.tableHeaderWithPropertiesWrappedAfterFirstWord;
import static com.ur.util.swing.HTML.tableRow;
import static java.lang.String.format;

public abstract class BoundariesToHtmlRenderer extends AbstractSafetySetupToHtmlRenderer {
  /**
   * Each mode header title is padded to at least this length by fillToMinimumLength before it is
   * put in its header cell.
   */
  private final static int MINIMUM_COLUMN_LENGTH = 20;

  private final String pageTitle;
  private final ElbowToHTMLConverter elbowToHTMLConverter;
  private final ToolFlangeToHTMLConverter toolFlangeToHTMLConverter;
  /**
   * Decides which limits get a row; a rejected limit is left out of the table and does not switch
   * on its info note.
   */
  private final BoundaryShowStrategy boundaryShowStrategy;

  /**
   * Private, so only the nested subclasses can extend this class and pass in the converters and
   * strategy.
   */
  private BoundariesToHtmlRenderer(final SafetyTextResource textResource,
                                   final String pageTitle,
                                   final ElbowToHTMLConverter elbowToHTMLConverter,
                                   final ToolFlangeToHTMLConverter toolFlangeToHTMLConverter,
                                   final BoundaryShowStrategy boundaryShowStrategy,
                                   final SafetySetupPanesLookAndFeel lookAndFeel) {
    super(textResource, lookAndFeel);
    this.pageTitle = pageTitle;
    this.elbowToHTMLConverter = elbowToHTMLConverter;
    this.toolFlangeToHTMLConverter = toolFlangeToHTMLConverter;
    this.boundaryShowStrategy = boundaryShowStrategy;
  }

  /**
   * Prints plane parameters with up to four decimals and half-even rounding, e.g. 0.123456 becomes
   * "0.1235". The &nbsp; pairs let the cell wrap only at the middle ", ", keeping the values
   * together in two pairs.
   */
  private static String toPrettyString(final HessianNormalFormPlane hessianNormalFormPlane) {
    final DecimalFormat formatter = DecimalFormatFactory.createHalfEvenDecimalFormat("#0.####");
    return format("[%s,&nbsp;%s, %s,&nbsp;%s]%n",
            formatter.format(hessianNormalFormPlane.getPlaneNormal().x()),
            formatter.format(hessianNormalFormPlane.getPlaneNormal().y()),
            formatter.format(hessianNormalFormPlane.getPlaneNormal().z()),
            formatter.format(hessianNormalFormPlane.getDistanceToOrigin().getIn(Length.Unit.SI)));
  }

  /**
   * Uses the same four-decimal half-even pattern as the plane version, but with plain ", "
   * separators, so the cell may wrap between any two of the four values.
   */
  private static String toPrettyString(final ToolOrientationLimit toolOrientationLimit,
                                       final SafetyLimitMode mode) {
    final Vector3 tcpVector = toolOrientationLimit.getTCPOrientationVectorForController(mode);
    final DecimalFormat formatter = DecimalFormatFactory.createHalfEvenDecimalFormat("#0.####");
    return format("[%s, %s, %s, %s]%n",
            formatter.format(tcpVector.x()),
            formatter.format(tcpVector.y()),
            formatter.format(tcpVector.z()),
            formatter.format(toolOrientationLimit.getMaximumTCPOrientationDeviationForController(mode)));
  }

  /**
   * The Reduced column is added when reduced mode is defined or when useSIUnits is true. For
   * example, with no reduced mode and useSIUnits false, the table shows only the Normal and
   * Trigger columns.
   */
  @Override
  public HTMLPage createContributedPage(final SafetySetup safetySetup, final boolean useSIUnits) {
    if (safetySetup.isReducedModeDefined() || useSIUnits) {
      return new HTMLPage(pageTitle,
              presentAsHTML(safetySetup.getComponent(SafetyBoundaries.class), NORMAL, REDUCED, TRIGGER));
    } else {
      return new HTMLPage(pageTitle,
              presentAsHTML(safetySetup.getComponent(SafetyBoundaries.class), NORMAL, TRIGGER));
    }
  }

  /**
   * The order of modes fixes the column order, and the same array is passed to the header and to
   * every row so the cells line up.
   */
  private String presentAsHTML(final SafetyBoundaries safetyBoundaries, final SafetyLimitMode... modes) {
    final List<String> rows = new ArrayList<>();
    rows.add(tableRow(getHeaderCells(modes)));

    // These flags record which kinds of row were emitted, and they select which info notes follow
    // the table.
    boolean showingPlanes = false;
    boolean showingDirectionLimit = false;

    // The header row was added without this generator, so the alternation starts with the first
    // data row and carries on into the orientation row.
    final AlternatingBackgroundRowGenerator rowGenerator = new AlternatingBackgroundRowGenerator();
    for (final BoundaryPlane each : safetyBoundaries.getBoundaryPlanes()) {
      if (boundaryShowStrategy.showBoundary(each)) {
        rows.add(rowGenerator.generate(presentPlane(each, modes)));
        showingPlanes = true;
      }
    }

    final ToolOrientationLimit toolOrientationLimit = safetyBoundaries.getToolOrientationLimit();
    if (boundaryShowStrategy.showBoundary(toolOrientationLimit)) {
      rows.add(rowGenerator.generate(presentOrientationLimit(toolOrientationLimit, modes)));
      showingDirectionLimit = true;
    }

    // If nothing passed the strategy, the page is only a heading and no empty table is built.
    if (!showingPlanes && !showingDirectionLimit) {
      return h2(textResource.NoPlanesDefined());
    } else {
      String warnings = "";
      warnings += (showingPlanes ? p(image(bottom, asResource(formInformation())) + "    " +
              textResource.infoInConfirmationDialogOfBoundaries()) : "");
      // The break separates the two notes and is only added when both are present.
      if (showingPlanes && showingDirectionLimit) {
        warnings += br();
      }
      warnings += (showingDirectionLimit ? p(image(bottom, asResource(formInformation())) + "    " +
              textResource.infoInConfirmationDialogOfToolBoundaries()) : "");

      return table(600, rows) + br() + warnings;
    }
  }

  /**
   * The column order is title, elbow, flange, then one column per mode; presentPlane and
   * presentOrientationLimit must add their cells in this same order.
   */
  private Iterable<String> getHeaderCells(final SafetyLimitMode... modes) {
    final List<String> result = new ArrayList<>();
    result.add(tableHeaderWithProperties("align=left nowrap", getBoundariesColumnTitle()));

    this.elbowToHTMLConverter.addElbowHeader(result);
    this.toolFlangeToHTMLConverter.addToolFlangeHeader(result);

    for (final SafetyLimitMode each : modes) {
      final String title = fillToMinimumLength(textResource.safetyLimitMode(each), MINIMUM_COLUMN_LENGTH);
      result.add(tableHeaderWithPropertiesWrappedAfterFirstWord("align=left", title));
    }

    return result;
  }

  /**
   * Builds one plane row: the name cell through presentPlaneName, the elbow and flange Yes/No
   * cells, then the plane parameters for each mode in the given order.
   */
  private Iterable<String> presentPlane(final BoundaryPlane boundaryPlane, final SafetyLimitMode... modes) {
    final List<String> result = new ArrayList<>();
    result.add(tableCell(presentPlaneName(boundaryPlane.getName())));

    this.elbowToHTMLConverter.addElbowCell(boundaryPlane, result);
    this.toolFlangeToHTMLConverter.addToolFlangeCell(boundaryPlane, result);

    for (final SafetyLimitMode each : modes) {
      result.add(tableCell(toPrettyString(boundaryPlane.getPlaneParametersForSafetyMode(each))));
    }

    return result;
  }

  /**
   * Hook for how a plane name appears in its cell.
   */
  protected abstract String presentPlaneName(final String planeName);

  /**
   * Produces the elbow column, with a header cell, a Yes/No cell for a plane and a dash cell for
   * rows that are not planes.
   */
  private static class ElbowToHTMLConverter {
    private final SafetyTextResource textResource;

    ElbowToHTMLConverter(final SafetyTextResource textResource) {
      this.textResource = textResource;
    }

    public void addElbowHeader(final Collection<String> result) {
      result.add(tableHeaderWithPropertiesWrappedAfterFirstWord("align=center", textResource.RestrictsElbow()));
    }

    /**
     * Reads the plane's ElbowExtension without a null check, so it expects every shown plane to
     * carry one.
     */
    public void addElbowCell(final BoundaryPlane plane, final List<String> result) {
      result.add(tableCell(center(plane.getExtension(BoundaryPlane.ElbowExtension.class).isElbowRestricted() ?
              textResource.Yes() : textResource.No())));
    }

    /**
     * Overload with no plane, used by the orientation row, which fills the elbow column with a
     * centered em dash.
     */
    public void addElbowCell(final List<String> result) {
      result.add(tableCell(center("&mdash;")));
    }
  }

  /**
   * Mirrors ElbowToHTMLConverter for the flange column, using FlangeExtension and the
   * RestrictsFlange header.
   */
  private static class ToolFlangeToHTMLConverter {
    private final SafetyTextResource textResource;

    ToolFlangeToHTMLConverter(final SafetyTextResource textResource) {
      this.textResource = textResource;
    }

    public void addToolFlangeHeader(final Collection<String> result) {
      result.add(tableHeaderWithPropertiesWrappedAfterFirstWord("align=center", textResource.RestrictsFlange()));
    }

    /**
     * Reads the plane's FlangeExtension without a null check, so it expects every shown plane to
     * carry one.
     */
    public void addToolFlangeCell(final BoundaryPlane plane, final List<String> result) {
      result.add(tableCell(center(plane.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted() ?
              textResource.Yes() : textResource.No())));
    }

    /**
     * Dash cell for the orientation row, keeping the flange column filled.
     */
    public void addToolFlangeCell(final List<String> result) {
      result.add(tableCell(center("&mdash;")));
    }
  }

  /**
   * Builds the orientation row: its label, em dashes in the elbow and flange columns, then one
   * cell per mode. The Trigger column shows the None text instead of formatted values.
   */
  private Iterable<String> presentOrientationLimit(final ToolOrientationLimit toolOrientationLimit,
                                                   final SafetyLimitMode... modes) {
    final List<String> result = new ArrayList<>();
    result.add(tableCell(textResource.safetyToolBoundary()));

    this.elbowToHTMLConverter.addElbowCell(result);
    this.toolFlangeToHTMLConverter.addToolFlangeCell(result);

    for (final SafetyLimitMode each : modes) {
      if (each == TRIGGER) {
        result.add(tableCell(textResource.None()));
      } else {
        result.add(tableCellWithProperties("", toPrettyString(toolOrientationLimit, each)));
      }
    }

    return result;
  }

  /**
   * Hook for the text of the first header cell.
   */
  protected abstract String getBoundariesColumnTitle();

  /**
   * A single predicate deciding whether a limit is shown.
   */
  private interface BoundaryShowStrategy {
    boolean showBoundary(final FeatureConfigurableLimit each);
  }

  /**
   * Accepts a limit only if it is a BoundaryPlane and is not undefined; it rejects every other
   * kind of FeatureConfigurableLimit.
   */
  private static class ShowDefinedPlanes implements BoundaryShowStrategy {

    @Override
    public boolean showBoundary(final FeatureConfigurableLimit each) {
      return each instanceof BoundaryPlane && !each.isUndefined();
    }
  }

  /**
   * Concrete renderer: the page title and the first column title both use safetyTabPlanes, and
   * plane names are kept from wrapping.
   */
  public static class BoundariesToHtmlRendererImpl extends BoundariesToHtmlRenderer {

    /**
     * Built by injection, with both converters sharing the injected text resource.
     */
    @Inject
    public BoundariesToHtmlRendererImpl(final SafetyTextResource text,
                                        final SafetySetupPanesLookAndFeel lookAndFeel) {
      super(text,
              text.safetyTabPlanes(),
              new ElbowToHTMLConverter(text),
              new ToolFlangeToHTMLConverter(text),
              new ShowDefinedPlanes(),
              lookAndFeel);
    }

    @Override
    protected String presentPlaneName(final String planeName) {
      // Every whitespace character becomes &nbsp; so the name never wraps, e.g. "Plane 1" becomes
      // "Plane&nbsp;1".
      return planeName.replaceAll("\\s", "&nbsp;");
    }

    @Override
    protected String getBoundariesColumnTitle() {
      return textResource.safetyTabPlanes();
    }
  }
}
