/*
 * Reads the miscellaneous safety settings from a binary stream into a SafetyMiscConfiguration. The
 * configuration starts as the contribution's default component and is then filled by parse.
 */
package com.ur.safety.misc;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.safety.hardware.SafetyMiscContribution;
import com.ur.safety.misc.core.SafetyMiscConfiguration;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class SafetyMiscConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<SafetyMiscConfiguration> {
  /**
   * This one instance is created in the constructor and changed in place by each parse, so
   * getResult returns the same object every time.
   */
  private final SafetyMiscConfiguration result;

  @Inject
  public SafetyMiscConfigurationParser(SafetyMiscContribution safetyMiscContribution) {
	  result = safetyMiscContribution.createDefaultComponent();
  }

  @Override
  public void parse(DataInput stream, final ChecksumVersion version) throws IOException {
      // Exactly two bytes are read, in order: the teach pendant id and then the interface id. The
      // checksum version does not change this layout.
      result.setTeachPendant(TPType.byId(stream.readByte()));
      result.setImmiType(ImmiType.byId(stream.readByte()));
  }

  @Override
  public Class<SafetyMiscConfiguration> getType() {
    return SafetyMiscConfiguration.class;
  }

  @Override
  public SafetyMiscConfiguration getResult() {
    return result;
  }
}
