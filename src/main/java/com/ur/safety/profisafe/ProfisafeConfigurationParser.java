/*
 * Reads the PROFIsafe configuration from the controller's safety data for checksum version 5.6 and
 * later, in the same order the checksum contribution writes it: enabled flag, source address,
 * destination address, operational-mode flag. For older versions nothing is read, and the result
 * stays as it was, which is null if no earlier parse produced one.
 */
package com.ur.safety.profisafe;

import com.ur.lang.EndianConverter;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class ProfisafeConfigurationParser extends SafetyConfigurationParser.ActiveParserTemplate<ProfisafeConfiguration> {
	/**
	 * Replaced on each parse at version 5.6 or later; otherwise it keeps the value from the
	 * previous parse.
	 */
	private ProfisafeConfiguration result;
	private EndianConverter endianConverter;

	@Inject
	public ProfisafeConfigurationParser(SafetyEndianConverter safetyEndianConverter) {
		// The two address fields are read in this converter's byte order.
		this.endianConverter = safetyEndianConverter.getConverter();
	}

	@Override
	public void parse(DataInput input, ChecksumVersion version) throws IOException {
		if(version.atLeast(ChecksumVersion.VERSION_5_6)) {
			result = new ProfisafeConfiguration();
			// The setters fire change events, but this object was created on the previous line and
			// has no listeners yet.
			result.setEnabled(input.readBoolean());
			result.setSourceAddress(endianConverter.getUnsignedShort(input));
			result.setDestinationAddress(endianConverter.getUnsignedShort(input));
			result.setOperationalModeEnabled(input.readBoolean());
		}
	}

	@Override
	public Class<ProfisafeConfiguration> getType() {
		return ProfisafeConfiguration.class;
	}

	@Override
	public ProfisafeConfiguration getResult() {
		return result;
	}
}
