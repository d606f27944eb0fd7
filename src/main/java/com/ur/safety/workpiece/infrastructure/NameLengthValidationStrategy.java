/*
 * Accepts names of 1 to 15 characters and builds rejection text from SafetyTextResource: an empty
 * string gets the too-short message, and any other string gets the too-long message carrying the
 * limit.
 */
package com.ur.safety.workpiece.infrastructure;

import com.ur.safety.SafetyTextResource;
import com.ur.swing.validation.ValidationStrategy;

public class NameLengthValidationStrategy implements ValidationStrategy
{
  public static final int MAX_LENGTH = 15;

  private SafetyTextResource text;

  public NameLengthValidationStrategy(SafetyTextResource text)
  {
    this.text = text;
  }

  @Override
  public boolean isValid(String uncheckedString)
  {
    // A 16-character name fails the first test, and an empty name fails the second.
    if ((uncheckedString.length() > MAX_LENGTH) || (uncheckedString.length() <= 0))
    {
      return false;
    }

    return true;
  }

  @Override
  public String getErrorMessage(String uncheckedString)
  {
    if (uncheckedString.length() < 1)
    {
      return text.nameLengthTooShort();
    }

    return text.nameLengthTooLong(MAX_LENGTH);
  }
}
