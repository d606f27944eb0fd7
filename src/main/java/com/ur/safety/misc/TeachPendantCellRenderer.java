/*
 * Renders teach pendant types as localized list entries and reports the types that the service
 * marks as unsupported, so the list can show them as errors.
 */
package com.ur.safety.misc;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.renderers.ElementCellRenderer;
import com.ur.view.constants.dev.TPType;

import javax.inject.Inject;
import javax.swing.JLabel;
import javax.swing.JList;

public class TeachPendantCellRenderer implements ElementCellRenderer<TPType> {

  private final SafetyTextResource safetyTextResource;
  private final TeachPendantService teachPendantService;

  @Inject
  public TeachPendantCellRenderer(SafetyTextResource safetyTextResource, TeachPendantService teachPendantService) {
    this.safetyTextResource = safetyTextResource;
    this.teachPendantService = teachPendantService;
  }

  public boolean supportsType(Object value) {
    return value instanceof TPType;
  }

  @Override
  public void renderElement(JLabel renderTo, JList containingList, TPType element) {
    String teachPendantType = getCorrectTPText(element);
    renderTo.setText(teachPendantType);
  }

  @Override
  public boolean hasError(TPType value) {
    // The error state comes entirely from the service, so with no TPCapable every type is reported
    // as an error.
    return teachPendantService.isTeachPendantTypeUnsupported(value);
  }

  /**
   * NONE and every constant without its own case fall through to the "None" text, so this switch
   * never throws for a non-null value.
   */
  private String getCorrectTPText(TPType tpType) {
    switch (tpType) {
      case STANDARD:
        return safetyTextResource.standard();
      case THREE_POSITION_ENABLING:
        return safetyTextResource.threePositionEnabled();
      case NONE:
      default:
        return safetyTextResource.None();
    }
  }

}
