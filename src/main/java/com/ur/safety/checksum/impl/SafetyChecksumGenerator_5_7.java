/*
 * Builds the version 5.7 safety checksum generator. It uses the 5.6 class only for its forwarding
 * constructor and replaces both the contribution list and the four preset lookups. The list keeps
 * the 5.6 order but swaps in the 5.7 planes contribution for all three limit modes and the 5.7
 * workpiece contribution. The preset getters query robotChecksum with the key 5, 7.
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
import com.ur.safety.profisafe.ProfisafeChecksumContribution;
import com.ur.safety.safehome.SafeHomeChecksumContribution_5_6;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingChecksumContribution;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution_5_7;
import com.ur.view.constants.dev.SafetyMode;

public class SafetyChecksumGenerator_5_7 extends SafetyChecksumGenerator_5_6 {
   
   public SafetyChecksumGenerator_5_7(SafetyEndianConverter converter, RobotChecksum robotChecksum) {
      // Calls the 5.6 package-private constructor, so the 5.6 public constructor and its list are
      // never used here. Only this list of sixteen reaches the superclass, with the TRIGGER planes
      // entry among the setup items ahead of the NORMAL and REDUCED groups.
      super(        
            ChecksumVersion.VERSION_5_7,
            robotChecksum,
            converter.getConverter(),
            
                new MiscSetupChecksumContribution(),
                new IOChecksumContribution_5_4(),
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
    * Entry point for the 5.8 generator, which passes its own version and list through here to the
    * same chain of superclasses.
    */
   SafetyChecksumGenerator_5_7(
         ChecksumVersion version,
         RobotChecksum robotChecksum,
         EndianConverter endianConverter,
         ChecksumGeneratorContribution... contributions) {
      super(version, robotChecksum, endianConverter, contributions);
   }

   /**
    * Overridden so that the key 5, 7 is used instead of the inherited 5, 6; the same holds for the
    * three getters below.
    */
   @Override
   public String getDefaultPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.DEFAULT, 5, 7);
   }

   @Override
   public String getFullSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.FULL_SPEED, 5, 7);
   }

   @Override
   public String getLowSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.LOW_SPEED, 5, 7);
   }

   @Override
   public String getVerySafePreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.VERY_SAFE, 5, 7);
   }

}
