/*
 * Stand-in for the host program's part: an input field for a number as a form's checks see it:
 * the unit system it shows its value in, the keys it takes, its checks (error, then warning), the
 * format of the value, the text of the allowed values and the unit text beside it.
 */
package com.ur.swing;

import com.ur.swing.number.Mode;
import com.ur.swing.units.UnitsConverter;
import com.ur.swing.validation.ValidationStrategy;

import java.text.DecimalFormat;

public interface InputView {

    void setConverter(UnitsConverter converter);

    void setMode(Mode mode);

    void setErrorValidationStrategy(ValidationStrategy... strategies);

    void setWarningValidationStrategy(ValidationStrategy... strategies);

    void setFormat(DecimalFormat format);

    void setRestrictionsText(String text);

    void setUnit(String unit);
}
