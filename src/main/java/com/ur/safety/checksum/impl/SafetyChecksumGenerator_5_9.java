/*
 * Builds the version 5.9 safety checksum generator. Among the four generators here, it alone has a
 * seventeenth entry: after the same sixteen entries as 5.8, it appends
 * SafetyDeviceChecksumContribution_5_9. The public constructor hands this list to the 5.8
 * package-private constructor, which forwards it up the chain to the base class unchanged. The
 * four preset getters read factory presets from robotChecksum with the key 5, 9.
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
import com.ur.safety.urcapequipment.domain.SafetyDeviceChecksumContribution_5_9;
import com.ur.safety.workpiece.domain.WorkpieceChecksumContribution_5_7;
import com.ur.view.constants.dev.SafetyMode;

public class SafetyChecksumGenerator_5_9 extends SafetyChecksumGenerator_5_8 {

   public SafetyChecksumGenerator_5_9(SafetyEndianConverter converter, RobotChecksum robotChecksum) {
      // The safety device entry sits after the REDUCED group rather than among the setup items. As
      // a result, the first sixteen entries keep exactly the positions they have in the 5.8 list.
      super(
            ChecksumVersion.VERSION_5_9,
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
                new JointLimitsChecksumContribution_3_1(SafetyMode.REDUCED),
                
                new SafetyDeviceChecksumContribution_5_9()
            );
   }

   /**
    * Lets a subclass in this package pass its own version and list; it adds nothing itself.
    */
   SafetyChecksumGenerator_5_9(
         ChecksumVersion version,
         RobotChecksum robotChecksum,
         EndianConverter endianConverter,
         ChecksumGeneratorContribution... contributions) {
      super(version, robotChecksum, endianConverter, contributions);
   }

   /**
    * The key 5, 9 replaces the inherited 5, 8; all four getters change together and differ only in
    * the FactoryPresetLimits constant.
    */
   @Override
   public String getDefaultPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.DEFAULT, 5, 9);
   }

   @Override
   public String getFullSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.FULL_SPEED, 5, 9);
   }

   @Override
   public String getLowSpeedPreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.LOW_SPEED, 5, 9);
   }

   @Override
   public String getVerySafePreset() {
      return robotChecksum.getPreset(FactoryPresetLimits.VERY_SAFE, 5, 9);
   }

}
