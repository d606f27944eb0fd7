/*
 * Advances a safety configuration stream past one field without building anything from it: parse
 * delegates to a shared SkipParser constructed with 2, and getType and getResult both return null.
 */
package com.ur.safety.togglablesafetyplane.impl;

import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.safety.controllerinterface.SkipParser;

import java.io.DataInput;
import java.io.IOException;

public class ToggleableSafetyPlaneParser extends SafetyConfigurationParser.ActiveParserTemplate<SafetySetupComponent> {

	private final static SkipParser versionSkipParser = new SkipParser(2);

	@Override
	public void parse(final DataInput input, final ChecksumVersion checksumVersion) throws IOException {
		// Consuming the field keeps later reads of the same input aligned for whatever parses
		// after this one.
		versionSkipParser.parse(input, checksumVersion);
	}

	@Override
	public Class<SafetySetupComponent> getType() {
		return null;
	}

	@Override
	public SafetySetupComponent getResult() {
		return null;
	}

}
