package com.ur.safety.safehome;

import com.ur.lang.EndianConverter;
import com.ur.monitor.model.JointType;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;

import java.nio.ByteBuffer;

/**
 * The safe home joint positions, one float per joint in joint order, as the controller sends
 * them from 5.2 on.
 */
public class SafeHomeChecksumContribution
        extends SafetyChecksumGenerator_1_0.DefaultChecksumGeneratorContribution<SafeHomeConfiguration> {

    private static final int BYTE_COUNT = JointType.values().length * Float.BYTES;

    public SafeHomeChecksumContribution() {
        super(SafeHomeConfiguration.class, BYTE_COUNT);
    }

    @Override
    public void addBytes(final EndianConverter pConverter,
                         final ByteBuffer pBuffer,
                         final SafeHomeConfiguration pComponent) {
        for (float each : pComponent.getSafeHomePosition()) {
            pConverter.convert(pBuffer, each);
        }
    }
}
