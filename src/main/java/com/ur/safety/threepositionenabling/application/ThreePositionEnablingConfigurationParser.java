/*
 * Reads the three-position enabling configuration from a safety configuration stream as two
 * booleans, useTp3pe then allowManualHighSpeed, but only for checksum versions from 5.3 on.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;

import java.io.DataInput;
import java.io.IOException;

public class ThreePositionEnablingConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<ThreePositionEnablingConfiguration> {

    private ThreePositionEnablingConfiguration threePositionEnablingConfiguration;

    @Override
    public void parse(DataInput input, ChecksumVersion version) throws IOException {
        // For older versions nothing is read and no object is created, so getResult returns
        // whatever an earlier parse left, or null if none ran.
        if (version.atLeast(ChecksumVersion.VERSION_5_3)) {
            threePositionEnablingConfiguration = new ThreePositionEnablingConfiguration();
            // Read order must match the stream layout. On the fresh object the setters fire events
            // only for values that differ from the defaults, and no listener is registered yet.
            threePositionEnablingConfiguration.setUseTp3pe(input.readBoolean());
            threePositionEnablingConfiguration.setAllowManualHighSpeed(input.readBoolean());
        }
    }

    @Override
    public Class<ThreePositionEnablingConfiguration> getType() {
        return ThreePositionEnablingConfiguration.class;
    }

    @Override
    public ThreePositionEnablingConfiguration getResult() {
        return threePositionEnablingConfiguration;
    }
}
