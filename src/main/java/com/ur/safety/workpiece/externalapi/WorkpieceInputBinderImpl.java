/*
 * Configures the X, Y and Z inputs and the radius input of the workpiece form. Each input gets a
 * meters converter, a range validator, a text showing its limits, an input mode, and a number
 * format with a decimal-place warning chosen by the unit setting read at bind time. Coordinates
 * are limited to -0.5 to 0.5 and the radius to 0.0 to 0.3, both passed to the validators together
 * with the meters converter.
 */
package com.ur.safety.workpiece.externalapi;

import com.ur.lang.DecimalFormatFactory;
import com.ur.polyscope.valueobjects.converters.UnitType;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.util.externalapi.CoordinateInputs;
import com.ur.swing.InputView;
import com.ur.swing.number.Mode;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;

import javax.inject.Inject;

public class WorkpieceInputBinderImpl implements WorkpieceInputBinder
{
  private final SafetyTextResource textResource;

  @Inject
  public WorkpieceInputBinderImpl(final SafetyTextResource textResource)
  {
    this.textResource = textResource;
  }

  @Override
  public int getLabelWidth()
  {
    return 40;
  }

  @Override
  public int getUnitWidth()
  {
    // Label and unit widths share 190: 190 - 40 gives a unit width of 150.
    return 190 - getLabelWidth();
  }

  @Override
  public String getLabelText(final PositionCoordinates key)
  {
    return key.name();
  }

  @Override
  public void bindCoordinates(final CoordinateInputs<PositionCoordinates> inputs)
  {
    InputView x = inputs.getInput(PositionCoordinates.X);
    InputView y = inputs.getInput(PositionCoordinates.Y);
    InputView z = inputs.getInput(PositionCoordinates.Z);

    x.setConverter(Units.getMetersConverter());
    y.setConverter(Units.getMetersConverter());
    z.setConverter(Units.getMetersConverter());

    // The constructor does all the binding, so the new instance is not kept.
    new RangeValidationStrategy(textResource, -0.5, 0.5, x, y, z);
  }

  @Override
  public void bindWorkpieceRadiusSupport(InputView radius)
  {
    new RangeValidationStrategy(textResource, 0.0, 0.3, radius);
  }

  /**
   * Applies its settings by side effect in the constructor and holds no state of its own.
   */
  private static class RangeValidationStrategy
  {
    RangeValidationStrategy(final SafetyTextResource text, final double min, final double max, final InputView... inputViews)
    {
      UnitsConverter converter = Units.getMetersConverter();
      for (InputView each : inputViews)
      {
        bindCoordinate(min, max, each, converter);
        String limits = null;
        // The limits are shown as min and max after conversion by the same converter; US units use
        // the three-decimal text variant.
        if (Settings.getUnits().isUS())
        {
          limits = text.minimumAndMaximumValuesTo3Decimals(converter.convertFrom(min), converter.convertFrom(max),
                                                           converter.getUnit());
        }
        else
        {
          limits = text.minimumAndMaximumValues(converter.convertFrom(min), converter.convertFrom(max), converter.getUnit());
        }
        each.setRestrictionsText(limits);

      }
    }

    private void bindCoordinate(final double min, final double max, final InputView inputView, final UnitsConverter converter)
    {
      // A negative minimum, as with the coordinates, allows signed input with only a range check;
      // a minimum of zero or more, as with the radius, switches to positive-number mode and puts a
      // positive-number validator before the range check.
      if (min < 0.0)
      {
        inputView.setMode(Mode.Standard);
        inputView.setErrorValidationStrategy(ValidationFactory.getRangeValidator(min, max, converter));
      }
      else
      {
        inputView.setMode(Mode.PositiveNumbers);
        inputView.setErrorValidationStrategy(new ValidationStrategy.Composite(ValidationFactory.getPositiveNumberValidator(),
                                                                   ValidationFactory.getRangeValidator(min, max, converter)));
      }
      // Metric shows one decimal and warns past one decimal; any other unit type shows three
      // decimals and warns past three.
      if (Settings.getUnits() == UnitType.METRIC)
      {
        inputView.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("0.0"));
        inputView.setWarningValidationStrategy(ValidationFactory.getDecimalPlacesValidator(1));
      }
      else
      {
        inputView.setFormat(DecimalFormatFactory.createHalfEvenDecimalFormat("0.000"));
        inputView.setWarningValidationStrategy(ValidationFactory.getDecimalPlacesValidator(3));
      }
    }
  }
}
