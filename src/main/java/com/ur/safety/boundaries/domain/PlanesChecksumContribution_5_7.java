/*
 * Adds the boundary planes to a 5.7 checksum buffer for one mode. It writes an elbow bit field
 * byte, then a flange bit field byte, then all eight planes through the inherited addPlane.
 * getByteCount accounts for the extra flange byte.
 */
package com.ur.safety.boundaries.domain;

import com.ur.lang.EndianConverter;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.BoundaryPlane.ElbowExtension;
import com.ur.safety.boundaries.core.BoundaryPlane.FlangeExtension;
import com.ur.safety.boundaries.core.SafetyBoundaries;

import java.nio.ByteBuffer;

public class PlanesChecksumContribution_5_7 extends PlanesChecksumContribution_5_0 {

  public PlanesChecksumContribution_5_7(final SafetyLimitMode mode) {
    super(mode);
  }

  @Override
  public int getByteCount() {
    // Eight times 16 plus the two bit field bytes, giving 130.
    return 8 * 16 + 2;
  }

  @Override
  protected void addPlanes(final SafetyBoundaries component,
                           final EndianConverter converter, final ByteBuffer buffer) {
    // Bit ii is set only when plane ii is defined in this mode and is elbow restricted. For
    // example, with only planes 1 and 3 restricted the byte is binary 1010, which is 10.
    byte restrictElbowBitfield = 0;
    for (int ii=0; ii<8; ++ii) {
      BoundaryPlane plane = component.getBoundaryPlane(ii);
      if (plane.isLimitDefined(mode) && plane.getExtension(ElbowExtension.class).isElbowRestricted()) {
        restrictElbowBitfield |= (1 << ii);
      }
    }
    // The order elbow byte, flange byte, then planes fixes the checksum bytes; changing it changes
    // the checksum.
    buffer.put(restrictElbowBitfield);

    byte restrictFlangeBitfield = 0;
    for (int ii = 0; ii < 8; ++ii) {
      final BoundaryPlane plane = component.getBoundaryPlane(ii);
      // Expects a FlangeExtension on each plane that is defined in this mode, since the result is
      // used without a null check.
      if (plane.isLimitDefined(mode) && plane.getExtension(FlangeExtension.class).isFlangeRestricted()) {
        restrictFlangeBitfield |= (1 << ii);
      }
    }
    buffer.put(restrictFlangeBitfield);

    for (int ii=0; ii<8; ++ii) {
      final BoundaryPlane plane = component.getBoundaryPlane(ii);
      addPlane(plane, converter, buffer);
    }
  }
}
