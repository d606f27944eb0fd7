/*
 * Reads a SafeHomeConfiguration from a controller data stream in the layout of the given checksum
 * version. From 5.6 on, one flag byte is read first, then one float per joint type through the
 * safety endian converter. getResult returns what the last parse built.
 */
package com.ur.safety.safehome;

import com.ur.lang.EndianConverter;
import com.ur.monitor.model.JointType;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class SafeHomeConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<SafeHomeConfiguration> {
    private EndianConverter endianConverter;
    private SafeHomeConfiguration result;

    @Inject
    public SafeHomeConfigurationParser(final SafetyEndianConverter pSafetyEndianConverter) {
        endianConverter = pSafetyEndianConverter.getConverter();
    }

    @Override
    public void parse(final DataInput pStream, final ChecksumVersion pVersion) throws IOException {
        // No configuration is built here, so result keeps its previous value, which is null for a
        // fresh parser.
        if (pVersion.before(ChecksumVersion.VERSION_5_2)) {
            return;  // Before 5.2 didn't have a safe home, so there is nothing to be done anyway.
        }

        result = new SafeHomeConfiguration();
        // The flag byte comes before the joint floats, which is the same order
        // SafeHomeChecksumContribution_5_6 writes.
        if (pVersion.atLeast(ChecksumVersion.VERSION_5_6)) {
            parseSafeHomeEnabled(pStream);
        }
        parseJointPositions(pStream);
    }

    private void parseSafeHomeEnabled(final DataInput pStream) throws IOException {
        // Only the byte value 1 means enabled, and every other value, including 2 or -1, gives
        // false.
        result.setSafeHomeEnabled(pStream.readByte() == 1);
    }

    private void parseJointPositions(final DataInput pStream) throws IOException {
        // The array length follows the number of JointType constants, so one float is read per
        // joint type.
        float[] safeHome = new float[JointType.values().length];
        for (int i = 0; i < safeHome.length; i++) {
            safeHome[i] = endianConverter.getFloat(pStream);
        }
        result.setSafeHomePosition(safeHome);
    }

    public Class<SafeHomeConfiguration> getType() {
        return SafeHomeConfiguration.class;
    }

    public SafeHomeConfiguration getResult() {
        return result;
    }
}
