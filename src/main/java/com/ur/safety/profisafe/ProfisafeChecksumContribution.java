/*
 * Feeds the PROFIsafe configuration into the safety checksum: one byte for the enabled flag, then
 * the source and destination addresses as unsigned shorts in the converter's byte order, then one
 * byte for the operational mode.
 */
package com.ur.safety.profisafe;

import com.ur.lang.EndianConverter;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;

public class ProfisafeChecksumContribution implements SafetyChecksumGenerator_1_0.ChecksumGeneratorContribution<ProfisafeConfiguration> {

	@Override
	public Class<ProfisafeConfiguration> getComponentType() {
		return ProfisafeConfiguration.class;
	}

	@Override
	public int getByteCount() {
		// 1 + 2 + 2 + 1 = 6 bytes, which must equal what addBytes writes.
		return 1+ Short.BYTES + Short.BYTES + 1;
	}

	@Override
	public void addBytes(EndianConverter converter, ByteBuffer buffer, ProfisafeConfiguration component) {
		buffer.put((byte) (component.isEnabled() ? 1 : 0));
		// The cast keeps only the low 16 bits, so an address of 65535 is written as 0xFFFF, and
		// 65536 would be written as 0.
		converter.putUnsignedShort(buffer, (short )component.getSourceAddress() );
		converter.putUnsignedShort(buffer, (short )component.getDestinationAddress() );
		buffer.put((byte) (component.isOperationalModeEnabled() ? 1 : 0));
	}
}
