/*
 * Builds the safety checksum generator for version 5.6. It hands the base class a fixed list of
 * sixteen contributions and overrides the four factory preset lookups. The public constructor
 * fills in the version and the list itself. The package-private constructor lets subclasses pass
 * their own version and list through the same superclass constructor. Each preset getter asks the
 * inherited robotChecksum for one FactoryPresetLimits entry, keyed by 5 and 6.
 */
package com.ur.safety.checksum.impl;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.robot.configuration.FactoryPresetLimits;
import com.ur.polyscope.robot.configuration.RobotChecksum;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.domain.PlanesChecksumContribution_5_0;
import com.ur.safety.boundaries.domain.ToolOrientationChecksumContribution;
import com.ur.safety.profisafe.ProfisafeChecksumContribution;
import com.ur.safety.safehome.SafeHomeChecksumContribution_5_6;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingChecksumContribution;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution;
import com.ur.view.constants.dev.SafetyMode;

public class SafetyChecksumGenerator_5_6 extends SafetyChecksumGenerator_5_5 {

   public SafetyChecksumGenerator_5_6(SafetyEndianConverter converter, RobotChecksum robotChecksum) {
      // Passes the EndianConverter unwrapped from the SafetyEndianConverter, then sixteen
      // contributions in the order written: eight setup items, including the TRIGGER planes entry,
      // then four each for NORMAL and REDUCED mode; the superclass receives them unchanged.
      super(        
            ChecksumVersion.VERSION_5_6,
            robotChecksum,
            converter.getConverter(),
            
                new MiscSetupChecksumContribution(),
                new IOChecksumContribution_5_4(),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.TRIGGER),
                new WorkpieceChecksumContribution(),
                new SafeHomeChecksumContribution_5_6(),
                new ThreePositionEnablingChecksumContribution(),
                new OSSDChecksumContribution(),
                new ProfisafeChecksumContribution(),
                
                // normal safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.NORMAL),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.NORMAL),
                new ToolOrientationChecksumContribution(SafetyLimitMode.NORMAL),
                new JointLimitsChecksumContribution_3_1(SafetyMode.NORMAL),
                
                // reduced safety mode
                new GeneralLimitsContribution_5_0(SafetyMode.REDUCED),
                new PlanesChecksumContribution_5_0(SafetyLimitMode.REDUCED),
                new ToolOrientationChecksumContribution(SafetyLimitMode.REDUCED),
                new JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED)
            );
   }
   
   /**
    * Package-private so that subclasses in this package can reach it with their own version and
    * contribution list; it forwards every argument untouched.
    */
   SafetyChecksumGenerator_5_6(
         ChecksumVersion version,
         RobotChecksum robotChecksum,
         EndianConverter endianConverter,
         ChecksumGeneratorContribution... contributions) {
      super(version, robotChecksum, endianConverter, contributions);
   }
   
   /**
    * The key 5, 6 lines up with VERSION_5_6, so a subclass that kept this override would still
    * fetch the 5.6 presets; each newer generator here overrides all four getters for that reason.
    */
   @Override
   public String getDefaultPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.DEFAULT, 5, 6);
   }

   @Override
   public String getFullSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.FULL_SPEED, 5, 6);
   }

   @Override
   public String getLowSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.LOW_SPEED, 5, 6);
   }

   @Override
   public String getVerySafePreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.VERY_SAFE, 5, 6);
   }

}
