/*
 * Hands out a new little-endian EndianConverter on every getConverter call.
 */
package com.ur.safety;

import com.ur.lang.EndianConverter;

public class SafetyEndianConverter {

	public EndianConverter getConverter() {
		return new EndianConverter.LittleEndian();
	}

}
