/*
 * Screen contract that the tool-orientation presenter drives: it receives the selectable features
 * and TCPs, the limit's properties and its definition state, the spherical direction, and
 * per-control enable flags computed from the safety lock and the current selection.
 */
package com.ur.safety.toolorientation.externalapi;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.externalapi.ElementDefinitionState;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.infrastructure.SelectTCP;

public interface ToolOrientationView {

  void setAvailableFeatures(Iterable<SpatialFeature> features);

  /**
   * The deviation arrives in degrees, as produced by the wrapper's getDeviation.
   */
  void setLimitProperties(GeomFeature feature, SafetyLimitMode safetyLimitMode, double deviation);

  void setSelectedFeatureState(ElementDefinitionState definition);

  void setTCPList(Iterable<TCP> allTCPs);

  /**
   * Used when the direction is not linked to an existing TCP; the overload below is used when it
   * is.
   */
  void selectTCP(SelectTCP.Definition definition);

  void selectTCP(TCP tcp);

  void setCoordinates(CoordinateValues<SphericalAngleCoordinates> coordinates);

  void setEnabledSelectFeature(boolean enable);

  void setEnabledSynchronizeFeature(boolean enable);

  void setEnabledSelectSafetyMode(boolean enable);

  void setEnabledChangeDeviation(boolean enable);

  void setEnabledSelectTCP(boolean enable);

  /**
   * Set whatever the lock state, unlike the enable flags.
   */
  void setTCPSynchronizationPossible(boolean outOfSyncWithTCP);

  void setEnabledSetCoordinates(boolean enable);
}
