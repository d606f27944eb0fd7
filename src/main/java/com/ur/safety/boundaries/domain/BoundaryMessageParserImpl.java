/*
 * Decodes boundary data from a controller DataInput stream. parsePlanes reads an elbow bit field
 * byte, then a flange bit field byte only for VERSION_5_7 and later, then eight planes of four
 * numbers each. parseOrientation reads four numbers and builds a ToolOrientationLimit from them.
 * Every number passes through the EndianConverter taken from SafetyEndianConverter, which sets the
 * byte order.
 */
package com.ur.safety.boundaries.domain;

import com.ur.lang.EndianConverter;
import com.ur.math.Length;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.ToolOrientationLimit;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BoundaryMessageParserImpl implements BoundaryMessageParser {

  /**
   * Stands in for the missing flange byte before 5.7; because no bit is set, every plane parses as
   * not flange restricted.
   */
  private static final int DEFAULT_VALUE_TO_RESTRICT_ALL_TOOL_FLANGES = 0;
  private final EndianConverter endianConverter;

  @Inject
  BoundaryMessageParserImpl(final SafetyEndianConverter safetyEndianConverter) {
    endianConverter = safetyEndianConverter.getConverter();
  }

  @Override
  public BoundariesMessageParser.ControllerBoundaryPlane[] parsePlanes(final DataInput messageStream, final ChecksumVersion capVersion) throws
          IOException {
    // The elbow byte is read first and then the flange byte, because DataInput is sequential and
    // the plane values follow both.
    int elbowRestrictedRepresentation = messageStream.readUnsignedByte();
    int flangeRestrictedRepresentation = getToolFlangeRestrictedRepresentation(messageStream, capVersion);
    // Always eight planes, matching the eight bits in each bit field.
    BoundariesMessageParser.ControllerBoundaryPlane[] result = new BoundariesMessageParser.ControllerBoundaryPlane[8];

    for (int ii = 0; ii < 8; ii++) {
      // Bit ii of each bit field holds the flag for plane ii.
      boolean isFlangeRestricted = ((flangeRestrictedRepresentation >> ii) & 1) == 1;
      // For example, an elbow byte of 5 (binary 101) marks planes 0 and 2 as elbow restricted.
      boolean isElbowRestricted = ((elbowRestrictedRepresentation >> ii) & 1) == 1;

      final double nx = endianConverter.convert(messageStream);
      final double ny = endianConverter.convert(messageStream);
      final double nz = endianConverter.convert(messageStream);
      // The fourth number is taken as a distance in SI units.
      final Length distance = Length.from(endianConverter.convert(messageStream), Length.Unit.SI);

      // Each parsed plane gets both extensions, even when no flange byte was present.
      List<BoundaryPlane.Extension> extensions = new ArrayList<>();
      extensions.add(new BoundaryPlane.ElbowExtension(isElbowRestricted));
      extensions.add(new BoundaryPlane.FlangeExtension(isFlangeRestricted));

      result[ii] = new BoundariesMessageParser.ControllerBoundaryPlane(new HessianNormalFormPlane(nx, ny, nz, distance), extensions);
    }

    return result;
  }

  @Override
  public ToolOrientationLimit parseOrientation(final DataInput messageStream) throws IOException {
    final double x = endianConverter.convert(messageStream);
    final double y = endianConverter.convert(messageStream);
    final double z = endianConverter.convert(messageStream);
    final double maxTCPOrientationDeviation = endianConverter.convert(messageStream);

    // Only the vector and the deviation come from the stream; the mode is fixed to DISABLED and
    // the extension to NULL_EXTENSION.
    return new ToolOrientationLimit(SafetyLimitMode.DISABLED, new Vector3(x, y, z), maxTCPOrientationDeviation,
            ToolOrientationLimit.NULL_EXTENSION);
  }

  /**
   * Consumes a byte only for VERSION_5_7 or later; for older versions the stream position is left
   * unchanged.
   */
  private int getToolFlangeRestrictedRepresentation(final DataInput messageStream,
                                                    final ChecksumVersion checksumVersion) throws IOException {
    return checksumVersion.atLeast(ChecksumVersion.VERSION_5_7) ? messageStream.readUnsignedByte() :
            DEFAULT_VALUE_TO_RESTRICT_ALL_TOOL_FLANGES;
  }

}
