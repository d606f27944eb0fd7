/*
 * Writes the controller representation of the safety boundaries into three Options sections:
 * Normal limits, Reduced limits and Reduced-mode trigger planes. Each section gets keys plane0 to
 * plane7. Each key holds a bracketed string of the plane's normal x, y and z, its distance in SI
 * units, an elbow flag and, from VERSION_5_7 on, a flange flag. The Normal and Reduced sections
 * also get the TCP orientation vector and the maximum deviation for that mode. The public
 * three-argument method is the entry point, and each mode reads the plane parameters for that
 * mode.
 */
package com.ur.safety.boundaries.domain;

import com.ur.lang.StringUtils;
import com.ur.math.Length;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.BoundaryPlane.ElbowExtension;
import com.ur.safety.boundaries.core.BoundaryPlane.FlangeExtension;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;

import static com.ur.polyscope.safety.checksum.ChecksumVersion.VERSION_5_7;
import static com.ur.safety.SafetyLimitMode.NORMAL;
import static com.ur.safety.SafetyLimitMode.REDUCED;
import static com.ur.safety.SafetyLimitMode.TRIGGER;
import static java.util.Objects.nonNull;

public final class BoundariesToStringConverter {

  /**
   * Section names in Options, one per mode written by copyControllerRepresentationTo.
   */
  static final String NORMAL_MODE_SAFETY_LIMITS_KEY = "NormalModeSafetyLimits";
  static final String REDUCED_MODE_SAFETY_LIMITS_KEY = "ReducedModeSafetyLimits";
  static final String REDUCED_MODE_TRIGGER_PLANES_KEY = "ReducedModeTriggerPlanes";

  public void copyControllerRepresentationTo(final ChecksumVersion checksumVersion, final Options options,
                                             final SafetyBoundaries boundaries) {
    copyControllerRepresentationTo(boundaries, NORMAL, options.getSection(NORMAL_MODE_SAFETY_LIMITS_KEY), checksumVersion);
    copyControllerRepresentationTo(boundaries, REDUCED, options.getSection(REDUCED_MODE_SAFETY_LIMITS_KEY), checksumVersion);
    copyControllerRepresentationTo(boundaries, TRIGGER, options.getSection(REDUCED_MODE_TRIGGER_PLANES_KEY), checksumVersion);
  }

  /**
   * Writes all eight plane slots, indices 0 to 7, whether or not they are defined, so
   * boundaries.getBoundaryPlane must accept each index.
   */
  private void copyControllerRepresentationTo(final SafetyBoundaries boundaries, final SafetyLimitMode mode,
                                              final OptionsSection section, final ChecksumVersion checksumVersion) {
    for (int ii = 0; ii < 8; ii++) {
      String boundaryPlaneAsString = convertBoundaryPlaneToString(boundaries.getBoundaryPlane(ii), mode,
              checksumVersion);
      String safetyPlaneName = generatePlaneStringPrefix(ii);
      section.setString(safetyPlaneName, boundaryPlaneAsString);
    }
    // Trigger sections hold only planes; no orientation entries are written for them.
    if (mode != TRIGGER) {
      copyTcpOrientation(boundaries.getToolOrientationLimit(), mode, section);
    }
  }

  private void copyTcpOrientation(final ToolOrientationLimit toolOrientationLimit,
                                  final SafetyLimitMode mode, OptionsSection section) {
    final Vector3 tcpVector = toolOrientationLimit.getTCPOrientationVectorForController(mode);
    // The double components are narrowed to float for storage, so precision beyond float is lost.
    section.setFloatArray("tcpOrientationVector", new float[]{(float)tcpVector.x(), (float)tcpVector.y(), (float)tcpVector.z()});
    section.setFloat("maximumTcpOrientationDeviation", (float)toolOrientationLimit.getMaximumTCPOrientationDeviationForController(mode));
  }

  private String generatePlaneStringPrefix(final int planeNo) {
    return "plane" + planeNo;
  }

  private String convertBoundaryPlaneToString(final BoundaryPlane boundaryPlane, final SafetyLimitMode mode,
          final ChecksumVersion checksumVersion) {
    final HessianNormalFormPlane plane = boundaryPlane.getPlaneParametersForSafetyMode(mode);
    final String elbowRestrictedPresentation = getElbowRestrictedPresentation(boundaryPlane, mode);
    // Before VERSION_5_7 the flange flag is left out completely, so the bracket holds five values
    // instead of six. A defined plane with elbow restricted and flange not restricted gives [x, y,
    // z, distance, 1, 0] from 5.7 on, and [x, y, z, distance, 1] before it.
    final String flangeRestrictedPresentation = checksumVersion.atLeast(VERSION_5_7) ? getToolFlangeRestrictedPresentation(boundaryPlane, mode) : "";
    return "[" + convertPlaneToString(plane) + elbowRestrictedPresentation + flangeRestrictedPresentation + "]";
  }

  /**
   * Writes "1" only when the limit is defined in this mode, the extension exists and it is
   * restricted; an undefined plane or a missing extension gives "0".
   */
  private String getElbowRestrictedPresentation(final BoundaryPlane boundaryPlane, final SafetyLimitMode mode) {
    final ElbowExtension elbowExtension = boundaryPlane.getExtension(ElbowExtension.class);
    final String elbowRestricted = boundaryPlane.isLimitDefined(mode) && nonNull(elbowExtension)
            && elbowExtension.isElbowRestricted() ? "1" : "0";
    return ", " + elbowRestricted;
  }

  /**
   * Same rule as the elbow flag, applied to FlangeExtension.
   */
  private String getToolFlangeRestrictedPresentation(final BoundaryPlane boundaryPlane, final SafetyLimitMode mode) {
    final FlangeExtension flangeExtension = boundaryPlane.getExtension(FlangeExtension.class);
    final String toolFlangeRestricted = boundaryPlane.isLimitDefined(mode) && nonNull(flangeExtension)
            && flangeExtension.isFlangeRestricted() ? "1" : "0";
    return ", " + toolFlangeRestricted;
  }

  /**
   * Joins normal x, y, z and the distance to origin in SI units with ", "; the enclosing brackets
   * are added by the caller.
   */
  private String convertPlaneToString(final HessianNormalFormPlane plane) {
    Vector3 normal = plane.getPlaneNormal();
    return StringUtils.joinStringsWith(", ", normal.x(), normal.y(), normal.z(),
            plane.getDistanceToOrigin().getIn(Length.Unit.SI));
  }

  /**
   * Static factory returning a new converter, which holds no state.
   */
  public static BoundariesToStringConverter createConverter() {
    return new BoundariesToStringConverter();
  }

}
