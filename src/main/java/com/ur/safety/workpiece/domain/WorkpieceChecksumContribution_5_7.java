/*
 * Serializes the workpiece configuration into a fixed-size checksum buffer. The layout is a count
 * byte, then for each workpiece three center floats, the SI radius as a float and a definition
 * byte, then the tool orientation's inclination and azimuth as floats. Multi-byte values are
 * written through the EndianConverter, which sets their byte order.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.EndianConverter;
import com.ur.math.Length;
import com.ur.monitor.model.Sphere;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;

import java.nio.ByteBuffer;

public class WorkpieceChecksumContribution_5_7 extends WorkpieceChecksumContribution {

    private static final int NUMBER_OF_TOOL_SPHERES = 1;
    // three spheres, each four floats plus one definition byte
    private static final int THREE_SPHERES_OF_FOUR_BYTES_PLUS_DEFINITION = 51;
    private static final int INCLINATION_AND_AZIMUT = 8;
    /**
     * 60 = 1 count byte + 51 sphere bytes (3 × (4 floats × 4 bytes + 1 byte)) + 8 orientation
     * bytes. This total matches exactly when the list holds three workpieces.
     */
    private static final int PACKAGE_SIZE = 60;
    
    @Override
    public Class<WorkpieceConfiguration> getComponentType() {
        return WorkpieceConfiguration.class;
    }

    @Override
    public int getByteCount() {
        return PACKAGE_SIZE;
    }

    @Override
    public void addBytes(EndianConverter converter, ByteBuffer buffer, WorkpieceConfiguration setup) {
        // The count is narrowed to a single byte before the per-workpiece blocks are written.
        buffer.put((byte) setup.getNumberOfToolSpheres());
        setup.getWorkpieces().forEach(workpiece ->
                writeWorkpieceToBuffer(converter, buffer, workpiece)
        );
        converter.convert(buffer, setup.getToolOrientation().sphericalDirection.inclination.asFloat());
        converter.convert(buffer, setup.getToolOrientation().sphericalDirection.azimuth.asFloat());
    }

    private void writeWorkpieceToBuffer(EndianConverter converter, ByteBuffer buffer, Workpiece workpiece) {
        Sphere sphere = workpiece.sphere;
        converter.convert(buffer,(float) sphere.center.x());
        converter.convert(buffer,(float) sphere.center.y());
        converter.convert(buffer,(float) sphere.center.z());
        // The radius is converted to SI before being narrowed to float, so the written value does
        // not depend on the display unit.
        converter.convert(buffer,(float) sphere.radius.getIn(Length.Unit.SI));
        buffer.put((byte) workpiece.getToolSphereDefinitionIntValue());
    }
}
