package com.ur.safety.toolorientation.externalapi;

/**
 * The 3D view of the Tool Direction screen: it is given the edited limit after every change.
 */
public interface ToolOrientationVisualization {

  void updateToolOrientation(ToolOrientationPresenter.UIToolOrientation uiToolOrientation);
}
