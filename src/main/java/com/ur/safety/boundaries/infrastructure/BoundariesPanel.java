/*
 * Names the Swing components and icons of a panel that holds safety plane and tool boundary cards.
 * A static block fills the per-plane component names for eight planes. Subclasses report how many
 * planes are showing and update the plane tolerance label for a given limit mode.
 */
package com.ur.safety.boundaries.infrastructure;

import com.ur.polyscope.viewfacade.lang.Errorable;
import com.ur.resources.ViewImageResource;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.util.infrastructure.ActivatablePanel;

import javax.swing.Icon;

/**
 * BoundariesPanel is the panel that holds the safety plane and tool boundary cards.
 */
public abstract class BoundariesPanel extends ActivatablePanel implements Errorable
{
  public static final String SAFETY_PLANE_CARD = "SafetyPlane";
  public static final String TOOL_BOUNDARY_CARD = "ToolBoundary";

  /**
   * Filled by the static block; index i maps to a name such as
   * "plane3VisibilityToggle.BoundariesPanel".
   */
  public static final String[] PLANE_VISIBILITY_TOGGLE = new String[8];
  public static final String TOOL_VISIBILITY_TOGGLE = "toolVisibilityToggle.BoundariesPanel";
  public static final String[] PLANE_PANEL = new String[8];
  public static final String TOOL_BOUNDARY_PANEL = "toolBoundaryPanel.BoundariesPanel";
  public static final String PLANE_FEATURES_COMBOBOX = "planeFeaturesCombobox.BoundariesPanel";
  public static final String TOOLBOUNDARY_FEATURES_COMBOBOX = "toolBoundaryFeaturesCombobox.BoundariesPanel";
  public static final String APPLY_PLANE_FEATURE = "applyPlaneFeature.BoundariesPanel";
  public static final String APPLY_TOOL_BOUNDARY_FEATURE = "applyToolBoundaryFeature.BoundariesPanel";
  public static final String PLANE_SAFETY_MODE_COMBOBOX = "planeSafetyModeCombobox.BoundariesPanel";
  public static final String TOOL_BOUNDARY_SAFETY_MODE_COMBOBOX = "toolBoundarySafetyModeCombobox.BoundariesPanel";
  public static final String TOOL_BONDARY_DEVIATION_INPUT_FIELD = "toolBoundaryDeaviationInputField.BoundariesPanel";
  
  static
  {
    // The loop is bounded by PLANE_PANEL.length but also fills PLANE_VISIBILITY_TOGGLE, so both
    // arrays must keep the same length.
    for (int i = 0; i < PLANE_PANEL.length; i++)
    {
      PLANE_VISIBILITY_TOGGLE[i] = "plane" + i + "VisibilityToggle.BoundariesPanel";
      PLANE_PANEL[i] = "plane" + i + "Panel.BoundariesPanel";
    }
  }

  public static final Icon COPY_FEATURE_ICON = ViewImageResource.featureCopy();
  public static final Icon SOURCE_FEATURE_CHANGED_WARNING_ICON = ViewImageResource.formWarning();

  public abstract int getNumberOfSafetyPlanesShowing();

  public abstract void updateBoundaryPlaneToleranceLabel(SafetyLimitMode solutionLimitMode);
}
