/*
 * Saves and loads a safety setup's boundary limits (eight boundary planes and one tool orientation
 * limit) to and from named sections of an Options store, and converts older setups to the newer
 * layout. Writing always uses the G5 strategies. Reading first takes the setup version from the
 * "Safety Checksum" section, then uses the first registered reader whose canRead accepts it. Each
 * strategy is a template: the abstract base writes and reads the keys shared by both generations,
 * and the G3 or G5 subclass adds its own keys through the hook methods. Reading fills the plane
 * and limit objects that already exist in the SafetyBoundaries instead of building new ones.
 */
package com.ur.safety.boundaries.domain;

import com.ur.lang.NamingUtils;
import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.persistence.Dictionary;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.installation.SafetySetupConverter;
import com.ur.safety.persistence.DictionaryPersistence;
import com.ur.safety.persistence.DictionaryPersistenceBuilder;
import com.ur.safety.persistence.DictionaryReader;
import com.ur.safety.persistence.DictionaryWriter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The instance holds no mutable state beyond the two persistence bundles, so one instance can
 * serve any number of read and write calls.
 */
public final class BoundariesPersistence implements SafetySetupConverter<SafetyBoundaries> {
   private static final String
      TOOL_ORIENTATION_SECTION = "SafetyLimits ToolOrientation";

   /**
    * Holds a single G5 writer and the readers in the order G3 then G5; readFrom picks the first
    * reader that accepts the version.
    */
   private final DictionaryPersistence<BoundaryPlane>
      planePersistence;
   private final DictionaryPersistence<ToolOrientationLimit>
      toolOrientationPersistence;

   private BoundariesPersistence(
      DictionaryPersistence<BoundaryPlane> planePersistence,
      DictionaryPersistence<ToolOrientationLimit> toolOrientationPersistence
   ) {
      this.planePersistence = planePersistence;
      this.toolOrientationPersistence = toolOrientationPersistence;
   }

   /**
    * Because one reader checks !atLeast(VERSION_5_0) and the other checks atLeast(VERSION_5_0),
    * exactly one reader matches any version, so the reader order here does not change which one is
    * chosen.
    */
   public static BoundariesPersistence createG5Persistence() {
      var g3BoundaryPlaneStrategy = new G3BoundaryPlaneStrategy();
      var g5BoundaryPlaneStrategy = new G5BoundaryPlaneStrategy();
      var g3ToolOrientationStrategy = new G3ToolOrientationStrategy();
      var g5ToolOrientationStrategy = new G5ToolOrientationStrategy();

      return new BoundariesPersistence(
         DictionaryPersistenceBuilder.persistence(
            DictionaryPersistenceBuilder.writer(g5BoundaryPlaneStrategy),
            DictionaryPersistenceBuilder.readers(g3BoundaryPlaneStrategy, g5BoundaryPlaneStrategy)
         ),
         DictionaryPersistenceBuilder.persistence(
            DictionaryPersistenceBuilder.writer(g5ToolOrientationStrategy),
            DictionaryPersistenceBuilder.readers(g3ToolOrientationStrategy, g5ToolOrientationStrategy)
         )
      );
   }

   /**
    * Plane i goes to section "SafetyLimits BoundaryPlane" + i, and the tool orientation limit goes
    * to its own section. checksumVersion is passed through so the plane writer can decide whether
    * to emit the flange flag.
    */
   public void copyToOptions(
      ChecksumVersion checksumVersion, Options options, SafetyBoundaries boundaries
   ) {
      // The fixed bound of 8 requires boundaries to provide planes at indices 0 to 7; the reader
      // loop uses the same bound, so both sides address the same sections.
      for(int i = 0; i < 8; ++i) {
         BoundaryPlane plane = boundaries.getBoundaryPlane(i);
         String boundaryPlaneSectionName = this.getBoundaryPlaneSectionName(i);
         OptionsSection section = options.getSection(boundaryPlaneSectionName);
         this.planePersistence.getWriter().write(plane, section, checksumVersion);
      }

      this.toolOrientationPersistence.getWriter().write(
         boundaries.getToolOrientationLimit(),
         options.getSection(TOOL_ORIENTATION_SECTION),
         checksumVersion
      );
   }

   /**
    * If the "version" key is missing, the text "1.0" is parsed as the version. That one parsed
    * version then chooses the reader for all nine sections, planes and tool orientation alike.
    */
   public void readFromOptions(SafetyBoundaries boundaries, Options options) {
      OptionsSection checksumSection = options.getSection("Safety Checksum");
      ChecksumVersion version = ChecksumVersion.fromString(
         checksumSection.getString("version", "1.0")
      );

      for(int i = 0; i < 8; ++i) {
         BoundaryPlane plane = boundaries.getBoundaryPlane(i);
         this.readFrom(version, plane, options.getSection(this.getBoundaryPlaneSectionName(i)));
      }

      // The tool orientation limit is read with the same version as the planes, so one setup is
      // never decoded with mixed generations.
      this.readFrom(
         version, boundaries.getToolOrientationLimit(), options.getSection(TOOL_ORIENTATION_SECTION)
      );
   }

   public Class<SafetyBoundaries> getComponentType() {
      return SafetyBoundaries.class;
   }

   /**
    * Rewrites each plane so that its extensions are an elbow and a flange extension, both created
    * with false. Its name is truncated and then made unique among the planes already processed.
    * The tool orientation limit gets NULL_EXTENSION.
    */
   public void convertToG5(SafetyBoundaries boundaries) {
      Set<String> planeNames = new HashSet<>();

      for(int i = 0; i < 8; ++i) {
         BoundaryPlane plane = boundaries.getBoundaryPlane(i);

         List<BoundaryPlane.Extension> extensions = new ArrayList<>();
         extensions.add(new BoundaryPlane.ElbowExtension(false));
         extensions.add(new BoundaryPlane.FlangeExtension(false));
         plane.setExtensions(extensions);

         // Names are made unique in index order, so earlier planes keep their truncated name. For
         // example, if planes 0 and 1 both truncate to the same text, plane 1 receives whatever
         // alternative createUniqueName derives from planeNames.
         String truncatedName = NamingUtils.truncateName(plane.getName());
         String fixedName = NamingUtils.createUniqueName(truncatedName, planeNames);
         // The chosen name is recorded so that later planes cannot reuse it.
         planeNames.add(fixedName);

         plane.setName(fixedName);
      }

      boundaries.getToolOrientationLimit().setExtension(ToolOrientationLimit.NULL_EXTENSION);
   }

   /**
    * Returns at most two entries: the safety planes text once if any plane is defined and enabled,
    * and the tool orientation text if that limit is. If nothing is enabled, the list is empty.
    */
   public List<String> getAffectedG3SafetyItems(
      SafetyBoundaries boundaries, SafetyTextResource textResource
   ) {
      List<String> affectedG3SafetyItems = new ArrayList<>();

      for(int i = 0; i < 8; ++i) {
         if (boundaries.getBoundaryPlane(i).isDefinedAndEnabled()) {
            affectedG3SafetyItems.add(textResource.safetyPlanes());
            // The break stops the scan at the first enabled plane, so the planes text is added
            // once however many planes are enabled.
            break;
         }
      }

      if (boundaries.getToolOrientationLimit().isDefinedAndEnabled()) {
         affectedG3SafetyItems.add(textResource.toolOrientationLimit());
      }

      return affectedG3SafetyItems;
   }

   /**
    * Tries the readers in registration order and lets only the first one that accepts the version
    * fill the plane. If no reader accepts it, an IllegalArgumentException naming the version is
    * thrown and the plane is left untouched.
    */
   private void readFrom(
      ChecksumVersion version, BoundaryPlane plane, OptionsSection dictionary
   ) {
      for(DictionaryReader<BoundaryPlane> each : this.planePersistence.getReaders()) {
         if (each.canRead(version)) {
            each.read(plane, dictionary);
            return;
         }
      }

      throw new IllegalArgumentException(String.format(
         "No boundary plane reader found for safety setup version \"%s\"", version.toString()
      ));
   }

   /**
    * Uses the same first-match rule as the plane overload, applied to the tool orientation
    * readers.
    */
   private void readFrom(
      ChecksumVersion version, ToolOrientationLimit orientationLimit, OptionsSection dictionary
   ) {
      for(DictionaryReader<ToolOrientationLimit> each : this.toolOrientationPersistence.getReaders()) {
         if (each.canRead(version)) {
            each.read(orientationLimit, dictionary);
            return;
         }
      }

      throw new IllegalArgumentException(String.format(
         "No tool orientation limit reader found for safety setup version \"%s\"", version.toString()
      ));
   }

   /**
    * For example, planeNo 3 gives "SafetyLimits BoundaryPlane3".
    */
   private String getBoundaryPlaneSectionName(int planeNo) {
      return "SafetyLimits BoundaryPlane" + planeNo;
   }

   /**
    * write and read handle the keys common to every version, then call the TCP, elbow and flange
    * hooks in that order. Subclasses fill these hooks and also supply canRead.
    */
   private abstract static class BoundaryPlaneStrategyTemplate
      implements DictionaryWriter<BoundaryPlane>, DictionaryReader<BoundaryPlane> {
      private static final String
         NAME = "name";
      private static final String
         SOURCE_FEATURE_ID = "sourceFeatureId";
      private static final String
         DISPLACEMENT = "displacement";
      private static final String
         MODE = "mode";
      private static final String
         PLANE_NORMAL = "planeNormal";
      private static final String
         DISTANCE_TO_ORIGIN = "distanceToOrigin";

      @Override
      public void write(
         BoundaryPlane plane, Dictionary dictionary, ChecksumVersion checksumVersion
      ) {
         dictionary.setString(NAME, plane.getName());
         dictionary.setUUID(SOURCE_FEATURE_ID, plane.getSourceFeatureId());
         // Lengths are stored as plain doubles in SI units and converted back with Length.from
         // using the same unit, so the unit must match on both sides.
         dictionary.setDouble(DISPLACEMENT, plane.getDisplacement().getIn(Length.Unit.SI));
         dictionary.setEnum(MODE, plane.getSafetyMode());
         // The plane geometry is stored as a normal vector array plus a scalar distance to the
         // origin, the two parts of Hessian normal form.
         HessianNormalFormPlane planeParameters = plane.getPlaneParameters();
         double[] planeNormalAsDouble = planeParameters.getPlaneNormal().toDoubleArray();
         dictionary.setDoubleArray(PLANE_NORMAL, planeNormalAsDouble);
         dictionary.setDouble(DISTANCE_TO_ORIGIN, planeParameters.getDistanceToOrigin().getIn(Length.Unit.SI));
         this.writeTCP(plane, dictionary);
         this.writeElbow(plane, dictionary);
         // Below checksum version 5.7 no "flangeRestricted" key is written, so a later read falls
         // back to the reader's default for that key.
         if (checksumVersion.atLeast(ChecksumVersion.VERSION_5_7)) {
            this.writeFlange(plane, dictionary);
         }
      }

      @Override
      public void read(BoundaryPlane plane, Dictionary dictionary) {
         // Each missing key gets a default: an empty name, a null feature id, zero displacement,
         // DISABLED mode, and the normal and distance of HessianNormalFormPlane.DISABLED.
         plane.setName(dictionary.getString(NAME, ""));
         plane.setSourceFeatureId(dictionary.getUUID(SOURCE_FEATURE_ID, null));
         plane.setDisplacement(Length.from(dictionary.getDouble(DISPLACEMENT, 0), Length.Unit.SI));
         plane.setSafetyMode(dictionary.getEnum(MODE, SafetyLimitMode.class, SafetyLimitMode.DISABLED));
         double[] vector = dictionary.getDoubleArray(PLANE_NORMAL, HessianNormalFormPlane.DISABLED.getPlaneNormal().toDoubleArray());
         double distanceToOrigin = dictionary.getDouble(
            DISTANCE_TO_ORIGIN, HessianNormalFormPlane.DISABLED.getDistanceToOrigin().getIn(Length.Unit.SI)
         );
         plane.setHessianNormalPlaneParameters(
            new HessianNormalFormPlane(Vector3.fromDoubleArray(vector), Length.from(distanceToOrigin, Length.Unit.SI))
         );
         this.readTCP(plane, dictionary);
         this.readElbow(plane, dictionary);
         // readFlange runs whatever version the data came from; the chosen subclass decides
         // whether anything is read.
         this.readFlange(plane, dictionary);
      }

      abstract void writeTCP(BoundaryPlane plane, Dictionary dictionary);

      abstract void readTCP(BoundaryPlane plane, Dictionary dictionary);

      abstract void writeElbow(BoundaryPlane plane, Dictionary dictionary);

      abstract void readElbow(BoundaryPlane plane, Dictionary dictionary);

      abstract void writeFlange(BoundaryPlane plane, Dictionary dictionary);

      abstract void readFlange(BoundaryPlane plane, Dictionary dictionary);
   }

   /**
    * Writes the orientation vector, the maximum deviation, the feature id and the mode, then calls
    * the TCP hook for version-specific data.
    */
   private abstract static class ToolOrientationStrategyTemplate
      implements DictionaryWriter<ToolOrientationLimit>, DictionaryReader<ToolOrientationLimit> {
      private static final String
         TCP_ORIENTATION_VECTOR = "tcpOrientationVector";
      private static final String
         MAXIMUM_TCP_ORIENTATION_DEVIATION = "maximumTcpOrientationDeviation";
      private static final String
         SOURCE_FEATURE_ID = "sourceFeatureId";
      private static final String
         MODE = "mode";

      @Override
      public void write(
         ToolOrientationLimit orientationLimit, Dictionary dictionary, ChecksumVersion checksumVersion
      ) {
         double[] vector = orientationLimit.getTCPOrientationVector().toDoubleArray();
         dictionary.setDoubleArray(TCP_ORIENTATION_VECTOR, vector);
         // The deviation is written as a raw double with no unit conversion, unlike the plane
         // lengths.
         dictionary.setDouble(MAXIMUM_TCP_ORIENTATION_DEVIATION, orientationLimit.getMaximumTcpOrientationDeviation());
         dictionary.setUUID(SOURCE_FEATURE_ID, orientationLimit.getSourceFeatureId());
         dictionary.setEnum(MODE, orientationLimit.getSafetyMode());
         this.writeTCP(orientationLimit, dictionary);
      }

      @Override
      public void read(ToolOrientationLimit orientationLimit, Dictionary dictionary) {
         // A missing key falls back to the disabled orientation vector, the maximum allowed
         // deviation, a null feature id and DISABLED mode.
         double[] vector = dictionary.getDoubleArray(
            TCP_ORIENTATION_VECTOR, ToolOrientationLimit.DISABLED_TOOL_ORIENTATION_VECTOR.toDoubleArray()
         );
         orientationLimit.setTCPOrientationVector(Vector3.fromDoubleArray(vector));
         orientationLimit.setMaximumTcpOrientationDeviation(
            dictionary.getDouble(MAXIMUM_TCP_ORIENTATION_DEVIATION, ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM)
         );
         orientationLimit.setSourceFeatureId(dictionary.getUUID(SOURCE_FEATURE_ID, null));
         orientationLimit.setSafetyMode(dictionary.getEnum(MODE, SafetyLimitMode.class, SafetyLimitMode.DISABLED));
         this.readTCP(orientationLimit, dictionary);
      }

      abstract void writeTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary);

      abstract void readTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary);
   }

   /**
    * Handles versions below 5.0. Its only extra data is the TCP offset kept in the plane's
    * TCPHackExtension; it has no elbow or flange data.
    */
   private static class G3BoundaryPlaneStrategy extends BoundaryPlaneStrategyTemplate {
      private static final String
         TCP_OFFSET = "tcpOffset";

      public boolean canRead(ChecksumVersion version) {
         return !version.atLeast(ChecksumVersion.VERSION_5_0);
      }

      void writeTCP(BoundaryPlane plane, Dictionary dictionary) {
         Pose6d tcpOffset = plane.getExtension(BoundaryPlane.TCPHackExtension.class).getTcpOffset();
         // A null offset writes no key, so the section then carries no "tcpOffset" entry.
         if (tcpOffset != null) {
            dictionary.setDoubleArray(TCP_OFFSET, tcpOffset.toArray());
         }
      }

      void readTCP(BoundaryPlane plane, Dictionary dictionary) {
         double[] tcpOffsetAsArray = dictionary.getDoubleArray(TCP_OFFSET, null);
         // If the key is absent, the extension's current offset is kept rather than cleared.
         if (tcpOffsetAsArray != null) {
            plane.getExtension(BoundaryPlane.TCPHackExtension.class).setTcpOffset(new Pose6d(tcpOffsetAsArray));
         }
      }

      void writeElbow(BoundaryPlane plane, Dictionary dictionary) {}

      void readElbow(BoundaryPlane plane, Dictionary dictionary) {}

      void writeFlange(BoundaryPlane plane, Dictionary dictionary) {}

      void readFlange(BoundaryPlane plane, Dictionary dictionary) {}
   }

   /**
    * Handles version 5.0 and later. It stores the elbow and flange restriction flags and has no
    * TCP offset.
    */
   private static class G5BoundaryPlaneStrategy extends BoundaryPlaneStrategyTemplate {
      private static final String
         ELBOW_RESTRICTED = "elbowRestricted";
      private static final String
         FLANGE_RESTRICTED = "flangeRestricted";

      public boolean canRead(ChecksumVersion version) {
         return version.atLeast(ChecksumVersion.VERSION_5_0);
      }

      void writeTCP(BoundaryPlane plane, Dictionary dictionary) {}

      void readTCP(BoundaryPlane plane, Dictionary dictionary) {}

      void writeElbow(BoundaryPlane plane, Dictionary dictionary) {
         dictionary.setBoolean(ELBOW_RESTRICTED, plane.getExtension(BoundaryPlane.ElbowExtension.class).isElbowRestricted());
      }

      void readElbow(BoundaryPlane plane, Dictionary dictionary) {
         // A section without "elbowRestricted" reads as restricted (true).
         plane.getExtension(BoundaryPlane.ElbowExtension.class).setElbowRestricted(dictionary.getBoolean(ELBOW_RESTRICTED, true));
      }

      void writeFlange(BoundaryPlane plane, Dictionary dictionary) {
         BoundaryPlane.FlangeExtension toolFlangeExtension = plane.getExtension(BoundaryPlane.FlangeExtension.class);
         // A plane that has no flange extension is written as restricted (true).
         dictionary.setBoolean(
            FLANGE_RESTRICTED, Objects.isNull(toolFlangeExtension) || toolFlangeExtension.isFlangeRestricted()
         );
      }

      void readFlange(BoundaryPlane plane, Dictionary dictionary) {
         BoundaryPlane.FlangeExtension toolFlangeExtension = plane.getExtension(BoundaryPlane.FlangeExtension.class);
         // Without a flange extension the stored flag is ignored; with one, a missing key reads as
         // true.
         if (Objects.nonNull(toolFlangeExtension)) {
            toolFlangeExtension.setFlangeRestricted(dictionary.getBoolean(FLANGE_RESTRICTED, true));
         }
      }
   }

   /**
    * The tool orientation counterpart of the G3 plane strategy: versions below 5.0, with the TCP
    * offset kept in "tcpOffset".
    */
   private static class G3ToolOrientationStrategy extends ToolOrientationStrategyTemplate {
      private static final String
         TCP_OFFSET = "tcpOffset";

      public boolean canRead(ChecksumVersion version) {
         return !version.atLeast(ChecksumVersion.VERSION_5_0);
      }

      void writeTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary) {
         Pose6d tcpOffset = orientationLimit.getExtension(ToolOrientationLimit.TCPHackExtension.class).getTcpOffset();
         // A null offset leaves the key out, and reading an absent key keeps the current offset.
         if (tcpOffset != null) {
            dictionary.setDoubleArray(TCP_OFFSET, tcpOffset.toArray());
         }
      }

      void readTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary) {
         double[] tcpOffsetAsArray = dictionary.getDoubleArray(TCP_OFFSET, null);
         if (tcpOffsetAsArray != null) {
            orientationLimit.getExtension(ToolOrientationLimit.TCPHackExtension.class).setTcpOffset(new Pose6d(tcpOffsetAsArray));
         }
      }
   }

   /**
    * Version 5.0 and later need no keys beyond the shared ones, so both hooks do nothing.
    */
   private static class G5ToolOrientationStrategy extends ToolOrientationStrategyTemplate {
      public boolean canRead(ChecksumVersion version) {
         return version.atLeast(ChecksumVersion.VERSION_5_0);
      }

      void writeTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary) {}

      void readTCP(ToolOrientationLimit orientationLimit, Dictionary dictionary) {}
   }
}
