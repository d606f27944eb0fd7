/*
 * Builds the version 5.8 safety checksum generator on top of the 5.7 class, supplying its own
 * sixteen contributions and preset lookups. The list matches the 5.7 one entry for entry, except
 * that IOChecksumContribution_5_8 from the io.domain package takes the place of
 * IOChecksumContribution_5_4. The list travels up the chain of package-private constructors
 * unchanged. Each getter reads a factory preset from robotChecksum keyed 5, 8.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.robot.configuration.FactoryPresetLimits;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_5_7;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.io.domain.IOChecksumContribution_5_8;
import com.ur.safety.profisafe.ProfisafeChecksumContribution;
import com.ur.safety.safehome.SafeHomeChecksumContribution_5_6;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingChecksumContribution;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution_5_7;
import com.ur.view.constants.dev.SafetyMode;

public class SafetyChecksumGenerator_5_8 extends SafetyChecksumGenerator_5_7 {

   public SafetyChecksumGenerator_5_8(SafetyEndianConverter converter, RobotChecksum robotChecksum) {
      // converter.getConverter() is evaluated before the superclass runs, so a null
      // SafetyEndianConverter fails with a NullPointerException. The shared setup contributions
      // come first, then the NORMAL and REDUCED groups of four entries each.
      super(
            ChecksumVersion.VERSION_5_8,
            robotChecksum,
            converter.getConverter(),

                new MiscSetupChecksumContribution(),
                new IOChecksumContribution_5_8(),
                new PlanesChecksumContribution_5_7(SafetyLimitMode.TRIGGER),
                new WorkpieceChecksumContribution_5_7(),
                new SafeHomeChecksumContribution_5_6(),
                new ThreePositionEnablingChecksumContribution(),
                new OSSDChecksumContribution(),
                new ProfisafeChecksumContribution(),

                // normal safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.NORMAL),
                new PlanesChecksumContribution_5_7(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),

                // reduced safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.REDUCED),
                new PlanesChecksumContribution_5_7(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED)
            );
   }

   /**
    * Used by the 5.9 subclass to pass its longer list; no entry is checked or added on the way up.
    */
   SafetyChecksumGenerator_5_8(
         ChecksumVersion version,
         RobotChecksum robotChecksum,
         EndianConverter endianConverter,
         ChecksumGeneratorContribution... contributions) {
      super(version, robotChecksum, endianConverter, contributions);
   }

   /**
    * Uses the key 5, 8; without these overrides the 5.7 presets would be returned by a 5.8
    * generator.
    */
   @Override
   public String getDefaultPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.DEFAULT, 5, 8);
   }

   @Override
   public String getFullSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.FULL_SPEED, 5, 8);
   }

   @Override
   public String getLowSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.LOW_SPEED, 5, 8);
   }

   @Override
   public String getVerySafePreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.VERY_SAFE, 5, 8);
   }

}
