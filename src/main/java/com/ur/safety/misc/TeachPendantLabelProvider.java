/*
 * Returns an empty label for every teach pendant type.
 */
package com.ur.safety.misc;

import com.ur.swing.LabelProvider;
import com.ur.view.constants.dev.TPType;

public class TeachPendantLabelProvider implements LabelProvider<TPType> {

  @Override
  public String getText(TPType tpType) {
    return "";
  }
}
