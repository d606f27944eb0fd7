/*
 * Sets up the input fields of the tool-orientation safety screen by giving each InputView its
 * number format, unit, error and warning validators and a restriction text. The binder registers
 * for safety-change events and keeps the latest compliance tolerances. The deviation field's lower
 * limit depends on those tolerances, so binding it either applies tolerances already stored or
 * registers a listener that applies them once they arrive. The spherical-angle coordinate fields
 * get a fixed range of -360 to 360 degrees that needs no tolerances.
 */
package com.ur.safety.toolorientation.externalapi;

import com.ur.lang.DecimalFormatFactory;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.tolerances.SafetyComplianceTolerances;
import com.ur.safety.util.externalapi.CoordinateInputs;
import com.ur.safety.util.externalapi.ValidationStrategyProxy;
import com.ur.swing.InputView;
import com.ur.swing.number.Mode;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.util.event.EventManager;

import javax.inject.Inject;

public class ToolOrientationInputBinderImpl extends SafetyChangeListener.Template implements ToolOrientationBinder {

  private final EventManager eventManager;
  private final SafetyTextResource text;
  /**
   * Null until safetyTolerancesReceived runs; setTolerances treats null as "tolerances not
   * received yet".
   */
  private SafetyComplianceTolerances tolerances;

  @Inject
  public ToolOrientationInputBinderImpl(EventManager eventManager, SafetyTextResource safetyTextResource) {
    this.eventManager = eventManager;
    text = safetyTextResource;
    // Registering here means tolerances sent after construction are stored in the field above and
    // used by later bindings.
    eventManager.addStrongListener(SafetyChangeListener.class, this);
  }

  @Override
  public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances) {
    this.tolerances = tolerances;
  }

  @Override
  public void bindToolOrientationDeviationSupport(InputView inputView) {
    // The proxy's constructor already sets mode, format and validators on the view, but its range
    // check stays empty until tolerances are applied to it.
    ToolDeviationValidationStrategyProxy validator = new ToolDeviationValidationStrategyProxy(inputView, text);
    setTolerances(inputView, validator);
  }

  /**
   * If tolerances are already known, they are applied once and the listener is not registered, so
   * it gets no later tolerance events; otherwise it is registered as a weak listener tied to the
   * input view and is filled in when the tolerances arrive.
   */
  private void setTolerances(InputView inputView, SafetyChangeListener listener) {
    if (tolerances == null) {
      eventManager.addWeakListener(inputView, SafetyChangeListener.class, listener);
    } else {
      listener.safetyTolerancesReceived(tolerances);
    }
  }

  @Override
  public int getLabelWidth() {
    return 100;
  }

  @Override
  public int getUnitWidth() {
    // Label and unit share a width of 190, so the unit area gets 190 - 100 = 90.
    return 190 - getLabelWidth();
  }

  @Override
  public String getLabelText(SphericalAngleCoordinates key) {
    return text.sphericalAngleLabel(key);
  }

  @Override
  public void bindCoordinates(CoordinateInputs<SphericalAngleCoordinates> coordinateInputs) {
    UnitsConverter converter = Units.getDegreesConverter();
    // A single proxy is shared by every coordinate input, so they all use the same range check.
    ValidationStrategyProxy errorStrategy = new ValidationStrategyProxy();
    // The bounds are passed in radians (±2π) together with the degrees converter, while the
    // restriction text below gives the same limits as -360 and 360 degrees.
    errorStrategy.setValidaStrategy(ValidationFactory.getRangeValidator(-Math.toRadians(360.0), Math.toRadians(360.0), converter));
    for (SphericalAngleCoordinates each : SphericalAngleCoordinates.values()) {
      InputView inputView = coordinateInputs.getInput(each);
      inputView.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("#.#"));
      inputView.setErrorValidationStrategy(new ValidationStrategy[] {errorStrategy});
      // The "#.#" format shows one decimal, and the warning validator flags input with more than
      // one decimal place.
      inputView.setWarningValidationStrategy(new ValidationStrategy[] {ValidationFactory.getDecimalPlacesValidator(1)});
      inputView.setUnit(converter.getUnit());
      String limits = text.minimumAndMaximumValues(-360.0, 360.0, converter.getUnit());
      inputView.setRestrictionsText(limits);
    }
  }


  /**
   * Deviation-field listener that turns received tolerances into the field's range check, its
   * restriction text and its unit text.
   */
  private static class ToolDeviationValidationStrategyProxy extends SafetyChangeListener.Template {

    private final UnitsConverter deviationConverter;
    private final InputView inputView;
    private final SafetyTextResource text;
    /**
     * Installed as the view's error validator in the constructor; the real range validator is set
     * into it only in safetyTolerancesReceived.
     */
    private final ValidationStrategyProxy errorStrategy;

    ToolDeviationValidationStrategyProxy(InputView inputView, SafetyTextResource text) {
      deviationConverter = Units.getDegreesConverter();
      errorStrategy = new ValidationStrategyProxy();
      this.inputView = inputView;
      this.text = text;
      inputView.setMode(Mode.PositiveNumbers);
      inputView.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("#.#"));
      inputView.setErrorValidationStrategy(new ValidationStrategy[] {errorStrategy});
      inputView.setWarningValidationStrategy(new ValidationStrategy[] {ValidationFactory.getDecimalPlacesValidator(1)});
    }

    @Override
    public void safetyTolerancesReceived(SafetyComplianceTolerances tolerances) {
      // The lower limit is whichever is larger: the fixed minimum or the tolerance. For example, a
      // tolerance of 0.05 rad that exceeds the fixed minimum becomes the lower bound.
      double minimumToolOrientation = Math.max(ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MINIMUM, tolerances.getToolOrientationTolerance());
      ValidationStrategy validator = ValidationFactory.getRangeValidator(minimumToolOrientation, ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM, deviationConverter);
      // The cast truncates, so a 0.05 rad minimum (about 2.86°) is shown as 2 in the texts, even
      // though the validator still checks against the exact radian value.
      long minOrientation = (long) Math.toDegrees(minimumToolOrientation);
      long maxOrientation = (long) Math.toDegrees(ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM);
      double orientationTolerance = Math.toDegrees(tolerances.getToolOrientationTolerance());
      String limits = text.minimumAndMaximumValues(minOrientation, maxOrientation, deviationConverter.getUnit());
      inputView.setRestrictionsText(limits);
      errorStrategy.setValidaStrategy(validator);
      // The unit label lists the minimum and maximum and then the tolerance to subtract, shown
      // with one decimal.
      inputView.setUnit(" " + text.minimumAndMaximumValue(minOrientation, maxOrientation, ", ") + text.minusToleranceOneDecimal(orientationTolerance, deviationConverter.getUnit()));
    }
  }

}
