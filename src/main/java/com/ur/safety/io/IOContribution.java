/*
 * Converts the safety I/O configuration to and from Options, and writes the form sent to the
 * controller. Installation data keeps inputs and outputs in two sections, while the controller
 * form puts both in one section. In both, each function stores pins A and B under its own property
 * names. From checksum version 5.5, one OSSD flag per pair of outputs is also stored as 0 or 1.
 * Reading starts from a fresh default component and keeps its values for any key that is missing.
 */
package com.ur.safety.io;

import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.persistence.PrimitiveDictionary;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.io.AbstractSafetyIOConfiguration.IOPair;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import static com.ur.polyscope.safety.checksum.ChecksumVersion.VERSION_5_5;
import static org.apache.commons.lang3.BooleanUtils.toBoolean;
import static org.apache.commons.lang3.BooleanUtils.toInteger;

@Singleton
public class IOContribution implements SafetySetupContribution<SafetyIOConfiguration> {

  /**
   * The first two are the installation sections, and the third is the single section of the
   * controller representation.
   */
  static final String SAFETY_IO_CONFIGURATION_OUTPUTS = "SafetyIOConfiguration Outputs";
  static final String SAFETY_IO_CONFIGURATION_INPUTS = "SafetyIOConfiguration Inputs";
  static final String SAFETY_IO_CONFIGURATION = "SafetyIOConfiguration";
  /**
   * get() is called on every createDefaultComponent call, so readFromOptions starts from whatever
   * the provider returns at that moment.
   */
  private final Provider<SafetyIOConfiguration> safetyIOConfigurationProvider;

  @Inject
  public IOContribution(Provider<SafetyIOConfiguration> safetyIOConfigurationProvider) {
    this.safetyIOConfigurationProvider = safetyIOConfigurationProvider;
  }

  public Class getComponentType() {
    return SafetyIOConfiguration .class;
  }

  @Override
  public SafetyIOConfiguration createDefaultComponent() {
    return safetyIOConfigurationProvider.get();
  }

  @Override
  public SafetyIOConfiguration readFromOptions(ChecksumVersion checksumVersion, Options options) {
    // Starting from defaults means a function with no stored keys keeps its default pair.
    SafetyIOConfiguration safetyIOConfiguration = createDefaultComponent();

    applyInputSectionToConfiguration(options, safetyIOConfiguration);
    // Reading does not filter functions by checksum version, unlike writing; unsupported functions
    // simply find no keys and keep their defaults.
    applyOutputSectionToConfiguration(checksumVersion, options, safetyIOConfiguration);

    return safetyIOConfiguration;
  }

  @Override
  public void copyToOptions(ChecksumVersion checksumVersion, Options options, SafetyIOConfiguration safetyIOConfiguration) {
    applyInputSectionToOptions(options, safetyIOConfiguration);
    applyOutputSectionToOptions(checksumVersion, options, safetyIOConfiguration);
  }

  @Override
  public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, SafetyIOConfiguration component) {
    // Inputs are written first and outputs second into this one section, so an output key equal to
    // an input key would overwrite it.
    OptionsSection safetyIOSection = options.getSection(SAFETY_IO_CONFIGURATION);

    applyInputFunctionsToOptions(checksumVersion, component, safetyIOSection);
    applyOutputFunctionsToOptions(checksumVersion, component, safetyIOSection);
  }

  /**
   * Returns true for every version. Version filtering happens per function inside the read and
   * write helpers.
   */
  public boolean isSupported(ChecksumVersion version) {
    return true;
  }

  private void applyOutputFunctionsToOptions(ChecksumVersion checksumVersion, SafetyIOConfiguration component, OptionsSection safetyIOSection) {
    for (SafetyIOOutputFunction eachFunction : SafetyIOOutputFunction.valuesToPersist()) {
      if (eachFunction.isSupported(checksumVersion)) {
        IOPair eachValue = component.getOutput(eachFunction);
        safetyIOSection.setInteger(eachFunction.getPropertyForA(), eachValue.getA());
        safetyIOSection.setInteger(eachFunction.getPropertyForB(), eachValue.getB());
      }
    }
    // OSSD flags are written after the output pins in the same controller section.
    applyOssdsToOptions(checksumVersion, component, safetyIOSection);
  }

  private void applyInputFunctionsToOptions(ChecksumVersion checksumVersion, SafetyIOConfiguration component, OptionsSection safetyIOSection) {
    for (SafetyIOInputFunction eachFunction : SafetyIOInputFunction.valuesToPersist()) {
      if (eachFunction.isSupported(checksumVersion)) {
        IOPair eachValue = component.getInput(eachFunction);
        safetyIOSection.setInteger(eachFunction.getPropertyForA(), eachValue.getA());
        safetyIOSection.setInteger(eachFunction.getPropertyForB(), eachValue.getB());
      }
    }
  }

  private void applyOssdsToOptions(ChecksumVersion checksumVersion, SafetyIOConfiguration component, OptionsSection safetyIOSection) {
    // Before 5.5 no OSSD keys are written. Index 0 writes configOut0and1_OSSD and index 1 writes
    // configOut2and3_OSSD, with true stored as 1 and false as 0.
    if(checksumVersion.atLeast(VERSION_5_5)) {
      for (int i = 0; i < component.sizeOfOSSDs(); i++) {
        safetyIOSection.setInteger("configOut" + intPair(i) + "_OSSD", toInteger(component.hasOSSD(i)));
      }
    }
  }

  private void applyOutputSectionToConfiguration(ChecksumVersion checksumVersion, Options options, SafetyIOConfiguration safetyIOConfiguration) {
    PrimitiveDictionary outputsSection = options.getSection(SAFETY_IO_CONFIGURATION_OUTPUTS);

    for (SafetyIOOutputFunction eachFunction : SafetyIOOutputFunction.valuesToPersist()) {
      IOPair currentValue = safetyIOConfiguration.getOutput(eachFunction);
      int signalForA = outputsSection.getInteger(eachFunction.getPropertyForA(), currentValue.getA());
      int signalForB = outputsSection.getInteger(eachFunction.getPropertyForB(), currentValue.getB());
      IOPair pair = new IOPair(signalForA, signalForB);
      safetyIOConfiguration.setOutput(pair, eachFunction);
    }
    applyOssdSectionToConfiguration(checksumVersion, safetyIOConfiguration, outputsSection);
  }

  private void applyOssdSectionToConfiguration(ChecksumVersion checksumVersion, SafetyIOConfiguration safetyIOConfiguration, PrimitiveDictionary outputsSection) {
    if (checksumVersion.atLeast(VERSION_5_5)) {
      // The array length comes from the configuration's own OSSD count. If that count is 0,
      // setOSSDs is never called. Because setOSSDs runs inside the loop, the last call passes the
      // fully filled array.
      final boolean[] ossdConfiguration = new boolean[safetyIOConfiguration.sizeOfOSSDs()];
      for (int i = 0; i < ossdConfiguration.length; i++) {
        // A missing key defaults to 0, which toBoolean reads as false. Any nonzero value reads as
        // true.
        ossdConfiguration[i] = toBoolean(outputsSection.getInteger("configOut" + intPair(i) + "_OSSD", 0));
        safetyIOConfiguration.setOSSDs(ossdConfiguration);
      }
    }
  }

  private void applyInputSectionToConfiguration(Options options, SafetyIOConfiguration safetyIOConfiguration) {
    PrimitiveDictionary inputsSection = options.getSection(SAFETY_IO_CONFIGURATION_INPUTS);

    for (SafetyIOInputFunction eachFunction : SafetyIOInputFunction.valuesToPersist()) {
      IOPair currentValue = safetyIOConfiguration.getInput(eachFunction);
      // A and B fall back to the default separately, so one pin can come from the options while
      // the other keeps its default.
      int signalForA = inputsSection.getInteger(eachFunction.getPropertyForA(), currentValue.getA());
      int signalForB = inputsSection.getInteger(eachFunction.getPropertyForB(), currentValue.getB());
      IOPair pair = new IOPair(signalForA, signalForB);
      safetyIOConfiguration.setInput(pair, eachFunction);
    }
  }

  /**
   * Names the two consecutive outputs that make up OSSD pair i. For example, i=0 gives 0and1 and
   * i=2 gives 4and5.
   */
  private String intPair(int i) {
    return (i * 2) + "and" + (i * 2 + 1);
  }

  private void applyOutputSectionToOptions(ChecksumVersion checksumVersion, Options options, SafetyIOConfiguration safetyIOConfiguration) {
    PrimitiveDictionary outputsSection = options.getSection(SAFETY_IO_CONFIGURATION_OUTPUTS);

    for (SafetyIOOutputFunction eachFunction : SafetyIOOutputFunction.valuesToPersist()) {
      // Output functions the version does not support are not written at all, so files for older
      // versions leave out their keys.
      if (eachFunction.isSupported(checksumVersion)) {
        IOPair eachValue = safetyIOConfiguration.getOutput(eachFunction);
        outputsSection.setInteger(eachFunction.getPropertyForA(), eachValue.getA());
        outputsSection.setInteger(eachFunction.getPropertyForB(), eachValue.getB());
      }
    }
    applyOssdSectionToOptions(checksumVersion, safetyIOConfiguration, outputsSection);
  }

  /**
   * Uses the same key scheme and 5.5 threshold as the controller form, but writes into the
   * installation outputs section.
   */
  private void applyOssdSectionToOptions(ChecksumVersion checksumVersion, SafetyIOConfiguration safetyIOConfiguration, PrimitiveDictionary outputsSection) {
    if (checksumVersion.atLeast(VERSION_5_5)) {
      for (int i = 0; i < safetyIOConfiguration.sizeOfOSSDs(); i++) {
        outputsSection.setInteger("configOut" + intPair(i) + "_OSSD", toInteger(safetyIOConfiguration.hasOSSD(i)));
      }
    }
  }

  private void applyInputSectionToOptions(Options options, SafetyIOConfiguration safetyIOConfiguration) {
    PrimitiveDictionary inputsSection = options.getSection(SAFETY_IO_CONFIGURATION_INPUTS);

    // Unlike outputs, every input function is written whatever the checksum version, because this
    // method receives no version.
    for (SafetyIOInputFunction eachFunction : SafetyIOInputFunction.valuesToPersist()) {
      IOPair eachValue = safetyIOConfiguration.getInput(eachFunction);
      inputsSection.setInteger(eachFunction.getPropertyForA(), eachValue.getA());
      inputsSection.setInteger(eachFunction.getPropertyForB(), eachValue.getB());
    }
  }

}
