/*
 * Decodes the workpiece block of a safety configuration stream into a fresh
 * WorkpieceConfiguration. The stream is read in a fixed order: one skipped field, then three
 * spheres of four numbers each, then two angles for the tool orientation. For checksum versions
 * from VERSION_5_7 on, each sphere is also followed by a definition byte. Every number is decoded
 * by the endian converter taken from SafetyEndianConverter. Each sphere's definition is either
 * read from the stream or inferred from its slot and values.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.EndianConverter;
import com.ur.math.Length;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyEndianConverter;
import com.ur.safety.controllerinterface.SkipParser;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.safety.workpiece.core.WorkpieceFactory;
import com.ur.view.constants.safety.ToolSphere;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WorkpieceParserImpl extends WorkpieceParser
{
  private final SkipParser parserToSkipNumberOfSpheres = new SkipParser(1); // The number of tool spheres in the protocol is skipped; it can be calculated.

  private final EndianConverter endianConverter;

  @Inject
  WorkpieceParserImpl(SafetyEndianConverter safetyEndianConverter)
  {
    this.endianConverter = safetyEndianConverter.getConverter();
  }

  @Override
  public void parse(final DataInput stream, final ChecksumVersion version) throws IOException
  {
    // A new object per call, so a configuration returned by an earlier parse is not changed by a
    // later one.
    workpieceConfiguration = new WorkpieceConfiguration();

    parserToSkipNumberOfSpheres.parse(stream, version);
    final List<Workpiece> workpieceList = readTcpSpheres(stream, version);

    workpieceConfiguration.setWorkpiecesFromBackend(workpieceList);
    // The two angles follow the spheres in the stream, so this must run after readTcpSpheres; Java
    // evaluates arguments left to right, so the first value read becomes the first spherical
    // coordinate.
    workpieceConfiguration.updateToolOrientation(
        null, SphericalUnitVector.fromSphericalCoordinates(endianConverter.convert(stream), endianConverter.convert(stream)));
  }

  private List<Workpiece> readTcpSpheres(final DataInput stream, final ChecksumVersion version) throws IOException
  {
    // Exactly three sphere slots are read, independent of the skipped count field.
    final int numberOfSpheresInMessage = 3;
    final List<Workpiece> workpieceList = new ArrayList<>();
    for (int i = 0; i < numberOfSpheresInMessage; i++)
    {
      final Workpiece workpiece =
          getSphereAndDefinitionFromStream(stream, version, i);
      workpieceList.add(workpiece);
    }
    return workpieceList;
  }

  private Workpiece getSphereAndDefinitionFromStream(final DataInput stream, final ChecksumVersion version, int index) throws IOException
  {
    final double x = endianConverter.convert(stream);
    final double y = endianConverter.convert(stream);
    final double z = endianConverter.convert(stream);
    final double radius = endianConverter.convert(stream);

    // The fourth number is taken as a radius in SI length units.
    Sphere sphere = new Sphere(new Vector3(x, y, z), Length.from(radius, Length.Unit.SI));

    final int toolDefinition = getToolDefinition(stream, version, sphere, index);

    return WorkpieceFactory.buildWorkpieceFromToolSphereDefinition(toolDefinition, sphere);
  }

  private int getToolDefinition(final DataInput stream, final ChecksumVersion version, final Sphere sphere, final int index) throws IOException
  {
    // From VERSION_5_7 on, the definition is an unsigned byte (0 to 255) right after the radius;
    // for older streams slot 0 becomes DEFINED_AS_TOOL_FLANGE, and a later slot equal to the
    // disabled sphere becomes UNDEFINED.
    if (version.atLeast(ChecksumVersion.VERSION_5_7)) // Older versions do not have values for the tool definitions.
    {
      return stream.readUnsignedByte();
    }

    // Spheres with the default values are treated as UNDEFINED.
    if (isToolFlange(index))
    {
      return ToolSphere.DEFINED_AS_TOOL_FLANGE.getId();
    }
    else if (isToolSphereWithDefaultValues(sphere))
    {
      return ToolSphere.UNDEFINED.getId();

    }
    else
    {
      return ToolSphere.DEFINED.getId();
    }
  }

  private boolean isToolFlange(final int index)
  {
    // First tool sphere is always tool flange
    if (index == 0)
    {
      return true;
    }
    return false;
  }

  private boolean isToolSphereWithDefaultValues(final Sphere sphere)
  {
    // Uses Sphere.equals against the sphere of DISABLED_WORKPIECE; any other position or radius
    // counts as DEFINED.
    return WorkpieceConfiguration.DISABLED_WORKPIECE.sphere.equals(sphere);
  }
}
