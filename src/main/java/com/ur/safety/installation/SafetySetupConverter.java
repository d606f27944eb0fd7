/*
 * Converts one safety setup component type for G5, and reports as text which G3 safety items that
 * conversion affects.
 */
package com.ur.safety.installation;

import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.safety.SafetyTextResource;

import java.util.List;

public interface SafetySetupConverter<T extends SafetySetupComponent> {
  Class<T> getComponentType();

  void convertToG5(T input);

  List<String> getAffectedG3SafetyItems(T input, SafetyTextResource texts);
}
