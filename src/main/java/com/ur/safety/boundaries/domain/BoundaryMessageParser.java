/*
 * Reads the eight boundary planes and the tool orientation limit from a binary controller message;
 * capVersion decides whether a flange bit field is present.
 */
package com.ur.safety.boundaries.domain;

import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.boundaries.core.ToolOrientationLimit;

import java.io.DataInput;
import java.io.IOException;

public interface BoundaryMessageParser {

  BoundariesMessageParser.ControllerBoundaryPlane[] parsePlanes(DataInput messageStream, ChecksumVersion capVersion) throws IOException;

  ToolOrientationLimit parseOrientation(DataInput messageStream) throws IOException;
}
