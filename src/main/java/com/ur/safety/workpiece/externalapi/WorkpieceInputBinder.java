package com.ur.safety.workpiece.externalapi;

import com.ur.safety.util.externalapi.SetCoordinatesBinder;
import com.ur.swing.InputView;

/**
 * Sets up the tool position fields: the sphere centre's coordinates and the radius.
 */
public interface WorkpieceInputBinder extends SetCoordinatesBinder<PositionCoordinates> {

    void bindWorkpieceRadiusSupport(InputView radius);
}
