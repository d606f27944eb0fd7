package com.ur.safety.toolorientation.externalapi;

import com.ur.safety.util.externalapi.SetCoordinatesBinder;
import com.ur.safety.util.externalapi.SetDeviationBinder;

/**
 * Sets up the Tool Direction fields: the limit's deviation and the tool direction's two angles.
 */
public interface ToolOrientationBinder extends SetCoordinatesBinder<SphericalAngleCoordinates>, SetDeviationBinder {
}
