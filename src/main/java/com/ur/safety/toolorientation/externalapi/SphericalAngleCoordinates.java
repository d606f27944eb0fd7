package com.ur.safety.toolorientation.externalapi;

/**
 * The two angles of the tool direction. The fields are laid out in this order.
 */
public enum SphericalAngleCoordinates {
  INCLINATION,
  AZIMUTH
}
