/*
 * Presenter for the tool-orientation safety limit. It keeps a UIToolOrientation wrapper around the
 * safety boundaries' tool orientation limit, the workpiece configuration and the TCP settings.
 * Every view callback changes the wrapper and then calls updatePropertiesInView, which sends the
 * feature, mode, deviation, direction and TCP choice to the view and the 3D visualization and
 * refreshes control enablement. setView must come first, because activate and every update write
 * to the view. EnableToolOrientationView keeps its own wrapper reference, so every new wrapper is
 * also handed to it.
 */
package com.ur.safety.toolorientation.externalapi;

import com.ur.lang.PrimitiveUtils;
import com.ur.math.Angle;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.internaltcp.core.HasUUID;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.boundaries.externalapi.ElementDefinitionState;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.util.domain.SpatialFeatureUniqueByName;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.externalapi.DefinedPointsAndPlanes;
import com.ur.safety.util.externalapi.SelectFeaturePresenter;
import com.ur.safety.util.externalapi.SelectSafetyLimitPresenter;
import com.ur.safety.util.externalapi.SelectTCPPresenter;
import com.ur.safety.util.externalapi.SetCoordinatesPresenter;
import com.ur.safety.util.externalapi.SetDeviationPresenter;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.Conjunction;
import com.ur.util.Predicate;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ToolOrientationPresenter
    implements ReloadOnSafetyLoaded, SelectFeaturePresenter, SetDeviationPresenter, SelectSafetyLimitPresenter, SelectTCPPresenter, SetCoordinatesPresenter<SphericalAngleCoordinates> {

  private final FeaturesLookup featuresLookup;
  private final SafetySettingsLookupService safetyLookup;
  private final EnableToolOrientationView enableView;
  private final InstallationComponentLookup installationLookup;

  private ToolOrientationView view;
  private ToolOrientationVisualization toolOrientationVisualization;
  /**
   * Created lazily by activate and replaced by reset. Because activate only creates it when it is
   * null, edits survive reactivation, while reset discards them.
   */
  private UIToolOrientation uiToolOrientation = null;

  @Inject
  public ToolOrientationPresenter(FeaturesLookup featuresLookup, SafetySettingsLookupService safetyLookup, EnableToolOrientationView enableView, InstallationComponentLookup installationLookup) {
    this.featuresLookup = featuresLookup;
    this.safetyLookup = safetyLookup;
    this.enableView = enableView;
    this.installationLookup = installationLookup;
  }

  /**
   * Calls activate right away, so the view must be fully ready to receive features, TCPs and
   * properties when it is passed in.
   */
  public void setView(ToolOrientationView view) {
    this.view = view;
    enableView.setView(view);
    activate();
  }

  public void set3DView(ToolOrientationVisualization toolOrientationVisualization) {
    this.toolOrientationVisualization = toolOrientationVisualization;
  }

  @Override
  public void reset() {
    // The fresh wrapper reads the current safety and installation components, and it has to be
    // passed to enableView so that enablement checks the new limit rather than the old one.
    createNewUiToolOrientation();
    enableView.setSelectedSafetyPlane(uiToolOrientation);
    updatePropertiesInView();
  }

  public void activate() {
    if (uiToolOrientation == null) {
      createNewUiToolOrientation();
    }
    // Only features that satisfy both predicates are offered.
    view.setAvailableFeatures(featuresLookup.getFeaturesBy(
        new Conjunction(new Predicate[] {new DefinedPointsAndPlanes(), new SpatialFeatureUniqueByName()})));
    enableView.setSelectedSafetyPlane(uiToolOrientation);
    TCPSettings settings = installationLookup.getComponent(TCPSettings.class);
    view.setTCPList(settings.getAllTCPs());
    updatePropertiesInView();
  }

  private void createNewUiToolOrientation() {
    uiToolOrientation = new UIToolOrientation(
        safetyLookup.getSafetyComponent(SafetyBoundaries.class).getToolOrientationLimit(),
        safetyLookup.getSafetyComponent(WorkpieceConfiguration.class),
        installationLookup.getComponent(TCPSettings.class));
  }

  public void deactivate() {
  }

  @Override
  public void selectFeature(SpatialFeature feature) {
    // The cast requires a GeomFeature; null passes the cast and makes the wrapper disable the
    // limit.
    uiToolOrientation.setFeature((GeomFeature) feature);
    updatePropertiesInView();
  }

  @Override
  public void synchronizeFeature() {
    // Re-reads the feature by its stored id so that changes to that feature are copied into the
    // limit; nothing happens when no feature is set or the id no longer resolves.
    if (uiToolOrientation.getFeatureId() != null) {
      GeomFeature feature = featuresLookup.getFeatureByUUID(uiToolOrientation.getFeatureId());
      if (feature != null) {
        uiToolOrientation.setFeature(feature);
        updatePropertiesInView();
      }
    }
  }

  @Override
  public void setSafetyLimitMode(SafetyLimitMode safetyLimitMode) {
    uiToolOrientation.setSafetyLimitMode(safetyLimitMode);
    updatePropertiesInView();
  }

  @Override
  public void setDeviation(String deviation) {
    // getDeviation gives degrees, which are passed to parseDouble together with the text;
    // setDeviation converts the result back to the limit's internal unit.
    uiToolOrientation.setDeviation(PrimitiveUtils.parseDouble(deviation, uiToolOrientation.getDeviation()));
    updatePropertiesInView();
  }

  private void updatePropertiesInView() {
    // Returns null when no feature id is set; both setLimitProperties and getDefinitionState
    // receive that null.
    GeomFeature feature = featuresLookup.getFeatureByUUID(uiToolOrientation.getFeatureId());
    view.setLimitProperties(feature, uiToolOrientation.getSafetyLimitMode(), uiToolOrientation.getDeviation());
    if (toolOrientationVisualization != null) {
      toolOrientationVisualization.updateToolOrientation(uiToolOrientation);
    }
    view.setSelectedFeatureState(uiToolOrientation.getDefinitionState(feature));
    // The lambda reads the workpiece direction on each call and returns degrees. Any constant
    // other than AZIMUTH or INCLINATION throws.
    view.setCoordinates((key) -> {
      switch (key) {
        case AZIMUTH:
          return uiToolOrientation.getToolDirection().azimuth.getIn(Angle.Unit.DEGREES);
        case INCLINATION:
          return uiToolOrientation.getToolDirection().inclination.getIn(Angle.Unit.DEGREES);
        default:
          throw new IllegalArgumentException("Unknown SphericalAngleCoordinate constant");
      }
    });
    // With no linked TCP, the view gets a definition (ORIGIN or CUSTOM, worked out from the
    // direction) instead of a TCP.
    if (uiToolOrientation.getTCP() == null) {
      view.selectTCP(uiToolOrientation.getDefinition());
    } else {
      view.selectTCP(uiToolOrientation.getTCP());
    }
    enableView.updateEnablement();
  }

  @Override
  public void setCoordinates(CoordinateValues<SphericalAngleCoordinates> value) {
    // Inclination is passed first and azimuth second, which matches setToolDirection's parameter
    // order and not the order of the enum cases.
    uiToolOrientation.setToolDirection(
        Angle.from(value.getValue(SphericalAngleCoordinates.INCLINATION), Angle.Unit.DEGREES),
        Angle.from(value.getValue(SphericalAngleCoordinates.AZIMUTH), Angle.Unit.DEGREES));
    updatePropertiesInView();
  }

  @Override
  public void selectTCP(TCP tcp) {
    uiToolOrientation.setTCP(tcp);
    updatePropertiesInView();
  }

  @Override
  public void selectDefaultTCP() {
    uiToolOrientation.setDefaultTCP();
    updatePropertiesInView();
  }

  @Override
  public void synchronizeTCP() {
    // Setting the same TCP again recomputes the direction from that TCP's current offset.
    // selectTCP already refreshes the view, so it is refreshed twice.
    selectTCP(uiToolOrientation.getTCP());
    updatePropertiesInView();
  }

  /**
   * Enables or disables the screen's controls according to the safety lock and the current
   * wrapper, and re-evaluates them on every lock and unlock event.
   */
  static class EnableToolOrientationView implements SafetyLockListener {

    private final SafetyLock safetyLock;
    private final FeaturesLookup featuresLookup;
    private UIToolOrientation uiToolOrientation;
    private ToolOrientationView view;

    @Inject
    EnableToolOrientationView(SafetyLock safetyLock, FeaturesLookup featuresLookup) {
      this.safetyLock = safetyLock;
      this.featuresLookup = featuresLookup;
      safetyLock.addSafetyLockListener(this);
    }

    public void setView(ToolOrientationView view) {
      this.view = view;
    }

    public void setSelectedSafetyPlane(UIToolOrientation uiToolOrientation) {
      this.uiToolOrientation = uiToolOrientation;
    }

    @Override
    public void doUnlock() {
      updateEnablement();
    }

    @Override
    public void doLock() {
      updateEnablement();
    }

    private void updateEnablement() {
      // Nothing is set before the presenter has given the view and a wrapper. Selecting a feature
      // then requires the safety lock to be open.
      if (view == null || uiToolOrientation == null) {
        return;
      }
      // Feature selection is allowed only while the safety lock is open; every gate below except
      // the TCP-sync flag also depends on this.
      boolean enableSelectFeature = !safetyLock.isLocked();
      view.setEnabledSelectFeature(enableSelectFeature);

      GeomFeature feature = featuresLookup.getFeatureByUUID(uiToolOrientation.getFeatureId());
      // Synchronizing is offered only when the lock is open and the limit's stored feature data
      // differs from the live feature (state CHANGED).
      boolean enableSyncFeature = enableSelectFeature && (uiToolOrientation.getDefinitionState(feature) == ElementDefinitionState.CHANGED);
      view.setEnabledSynchronizeFeature(enableSyncFeature);

      // Mode, deviation, TCP and coordinate controls need an open lock and a selected feature.
      boolean enableOtherLimitProperties = enableSelectFeature && (uiToolOrientation.getFeatureId() != null);
      view.setEnabledSelectSafetyMode(enableOtherLimitProperties);
      view.setEnabledChangeDeviation(enableOtherLimitProperties);
      view.setEnabledSelectTCP(enableOtherLimitProperties);
      view.setEnabledSetCoordinates(enableOtherLimitProperties);
      // This flag does not depend on the lock.
      view.setTCPSynchronizationPossible(uiToolOrientation.isOutOfSyncWithTCP());

    }
  }

  /**
   * Adapter between the UI and the safety models. The limit gets its feature, mode and deviation
   * from here, and the workpiece configuration gets the tool direction and the linked TCP id.
   * Deviation is exposed in degrees through the converter.
   */
  public static class UIToolOrientation {

    private final UnitsConverter convertDeviation = Units.getDegreesConverter();
    private final ToolOrientationLimit toolOrientationLimit;
    private final WorkpieceConfiguration workpieceConfiguration;
    private final TCPSettings tcpSettings;

    UIToolOrientation(ToolOrientationLimit toolOrientationLimit,
                      WorkpieceConfiguration workpieceConfiguration,
                      TCPSettings tcpSettings) {
      this.toolOrientationLimit = toolOrientationLimit;
      this.workpieceConfiguration = workpieceConfiguration;
      this.tcpSettings = tcpSettings;
    }

    public void setFeature(GeomFeature geomFeature) {
      // Clearing the feature disables the limit and zeroes the deviation. Choosing a feature when
      // none was set before switches the mode to BOTH, while changing from one feature to another
      // keeps the current mode.
      if (geomFeature == null) {
        setSafetyLimitMode(SafetyLimitMode.DISABLED);
        setDeviation(0);
      } else {
        if (toolOrientationLimit.getSourceFeatureId() == null) {
          setSafetyLimitMode(SafetyLimitMode.BOTH);
        }
      }
      // Runs in both branches, so with null the limit's feature data is copied from null as well.
      toolOrientationLimit.copyFromGeomFeature(geomFeature);
    }

    public double getDeviation() {
      // Converts the limit's stored value into degrees for display, and setDeviation below does
      // the reverse conversion.
      return convertDeviation.convertFrom(toolOrientationLimit.getMaximumTcpOrientationDeviation());
    }

    public void setDeviation(double deviation) {
      deviation = convertDeviation.convertTo(deviation);
      toolOrientationLimit.setMaximumTcpOrientationDeviation(deviation);
    }

    public UUID getFeatureId() {
      return toolOrientationLimit.getSourceFeatureId();
    }

    public SafetyLimitMode getSafetyLimitMode() {
      return toolOrientationLimit.getSafetyMode();
    }

    public void setSafetyLimitMode(SafetyLimitMode safetyLimitMode) {
      toolOrientationLimit.setSafetyMode(safetyLimitMode);
    }

    public ElementDefinitionState getDefinitionState(GeomFeature feature) {
      return ElementDefinitionState.getState(toolOrientationLimit, feature);
    }

    public boolean isDefined() {
      // Defined exactly when the limit does not report itself undefined.
      if (toolOrientationLimit.isUndefined()) {
        return false;
      }
      return true;
    }

    public ToolOrientationLimit asToolOrientationLimit() {
      return toolOrientationLimit;
    }

    public SphericalUnitVector getToolDirection() {
      return workpieceConfiguration.getToolOrientation().sphericalDirection;
    }

    public void setToolDirection(Angle inclination, Angle azimuth) {
      // A null TCP id unlinks the direction from any TCP, so a custom direction is not linked to
      // any TCP.
      workpieceConfiguration.updateToolOrientation(null, inclination, azimuth);
    }

    public void setDefaultTCP() {
      // The default is the unlinked Z axis, which getDefinition reports as ORIGIN.
      workpieceConfiguration.updateToolOrientation(null, SphericalUnitVector.Z_AXIS);
    }

    public TCP getTCP() {
      return tcpSettings.getTCPByUUID(workpieceConfiguration.getToolOrientation().sourceTCPId);
    }

    public void setTCP(TCP tcp) {
      // Stores the TCP's id together with the direction derived from its current offset rotation,
      // so the two start out in sync.
      workpieceConfiguration.updateToolOrientation(((HasUUID) tcp).getId(), calculateToolDirection(tcp));
    }

    public SelectTCP.Definition getDefinition() {
      TCP tcp = getTCP();
      if (tcp == null) {
        // For an unlinked direction, Z axis gives ORIGIN and anything else gives CUSTOM. For a
        // linked one, FROM_TCP means it still equals the TCP's derived direction, otherwise
        // CUSTOM.
        return SphericalUnitVector.Z_AXIS.isEquivalentTo(getToolDirection()) ? SelectTCP.Definition.ORIGIN : SelectTCP.Definition.CUSTOM;
      } else {
        SphericalUnitVector sphericalUnitVector = calculateToolDirection(tcp);
        if (sphericalUnitVector.isEquivalentTo(getToolDirection())) {
          return SelectTCP.Definition.FROM_TCP;
        }
        return SelectTCP.Definition.CUSTOM;
      }
    }

    public boolean isOutOfSyncWithTCP() {
      // True only when a linked TCP still resolves and its current derived direction no longer
      // matches the stored direction, for example after that TCP's offset rotation was edited.
      if (getTCP() != null && !getToolDirection().isEquivalentTo(calculateToolDirection(getTCP()))) {
        return true;
      }
      return false;
    }

    private SphericalUnitVector calculateToolDirection(TCP tcp) {
      // Rotates the unit Z axis by the TCP offset's rotation. A TCP with zero rotation gives the Z
      // axis, which is the same direction as the default.
      Vector3 rotatedZAxis = URMath.rotate(Vector3.Z_AXIS, new Pose6d(tcp.getOffsetPose().asArray()).getRotation());
      return SphericalUnitVector.fromDirection(rotatedZAxis);
    }
  }
}
