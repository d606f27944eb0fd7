/*
 * Keeps the toolSafetyInput feature toggle in step with a flag in safety.properties and answers
 * whether that feature is on. Each query first calls registerFeatureToggle, which reads the file
 * only while the toggle is still undefined. Once the toggle is defined, its state is kept as is,
 * and later edits to the property are not picked up.
 */
package com.ur.safety.io;

import com.ur.lang.featuretoggle.FeatureToggle;
import com.ur.lang.persist.WriteableModuleSettings;

public final class EoASafetyInputFeatureToggle {

  public static final String TOOL_SAFETY_INPUT = "toolSafetyInput";


  private static final WriteableModuleSettings SAFETY_SETTINGS = new WriteableModuleSettings("safety.properties");


  private EoASafetyInputFeatureToggle() {
  }


  public static void registerFeatureToggle() {
    if (FeatureToggle.isFeatureDefined(TOOL_SAFETY_INPUT)) {
      return;
    }

    setFeatureStateFromPropertiesFile();
  }

  private static void setFeatureStateFromPropertiesFile() {
    // A missing or unreadable property counts as false, so the feature is explicitly deactivated
    // rather than left undefined.
    if (SAFETY_SETTINGS.properties().getBoolean(TOOL_SAFETY_INPUT, false)) {
      FeatureToggle.activateFeature(TOOL_SAFETY_INPUT);
    }
    else {
      FeatureToggle.deactivateFeature(TOOL_SAFETY_INPUT);
    }
  }

  public static boolean isActive() {
    registerFeatureToggle();
    return FeatureToggle.isActive(TOOL_SAFETY_INPUT);
  }

  public static boolean isInactive() {
    registerFeatureToggle();
    return FeatureToggle.isInactive(TOOL_SAFETY_INPUT);
  }

}
