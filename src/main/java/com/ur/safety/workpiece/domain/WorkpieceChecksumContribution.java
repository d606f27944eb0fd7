/*
 * Writes a setup's tool spheres and tool direction into a checksum buffer: a count byte, then each
 * slot's centre x, y, z and radius as floats, then the two direction angles as floats, each value
 * through the given converter for byte order. getByteCount tells the generator how much room to
 * reserve.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.EndianConverter;
import com.ur.math.Length;
import com.ur.monitor.model.Sphere;
import com.ur.safety.checksum.impl.SafetyChecksumGenerator_1_0;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;

import java.nio.ByteBuffer;

/**
 * The tool spheres and the tool direction as in the 5.0 layout: no definition byte per sphere.
 */
public class WorkpieceChecksumContribution implements SafetyChecksumGenerator_1_0.ChecksumGeneratorContribution<WorkpieceConfiguration> {

    private static final int NUMBER_OF_TOOL_SPHERES = 1;
    // three spheres, each four floats
    private static final int THREE_SPHERES_OF_FOUR_BYTES = 48;
    private static final int INCLINATION_AND_AZIMUT = 8;
    /**
     * 1 count byte + 48 sphere bytes + 8 orientation bytes = 57, for exactly three workpieces.
     */
    private static final int PACKAGE_SIZE = NUMBER_OF_TOOL_SPHERES + THREE_SPHERES_OF_FOUR_BYTES + INCLINATION_AND_AZIMUT;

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
        // The slot count, disabled slots included; a disabled slot still writes its sphere.
        buffer.put((byte) setup.getNumberOfToolSpheres());
        // Slots go in list order, flange first, so a changed order changes the checksum.
        setup.getWorkpieces().forEach(workpiece ->
                writeWorkpieceToBuffer(converter, buffer, workpiece)
        );
        // The direction's two angles as held, inclination before azimuth, four bytes each.
        converter.convert(buffer, setup.getToolOrientation().sphericalDirection.inclination.asFloat());
        converter.convert(buffer, setup.getToolOrientation().sphericalDirection.azimuth.asFloat());
    }

    private void writeWorkpieceToBuffer(EndianConverter converter, ByteBuffer buffer, Workpiece workpiece) {
        Sphere sphere = workpiece.sphere;
        // Centre coordinates are narrowed from double to float, keeping about seven significant
        // digits.
        converter.convert(buffer, (float) sphere.center.x());
        converter.convert(buffer, (float) sphere.center.y());
        converter.convert(buffer, (float) sphere.center.z());
        // Radius in SI units, so a 5 cm sphere writes 0.05.
        converter.convert(buffer, (float) sphere.radius.getIn(Length.Unit.SI));
    }
}
