/*
 * Stand-in for the host program's part: the features of an installation (a component every
 * installation holds, see Installation). A new one holds the Base feature (the base frame) and the
 * Tool feature (the frame of the robot's tool, taken from the latest robot state); taught points
 * and planes can be added. Each feature is known by its UUID.
 */
package com.ur.polyscope.geomfeature;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeatureSettings {

    // Base and Tool have the same UUIDs in every installation, so a limit that names one of them
    // still finds it after the program restarts (features are not written to the file here).
    private static final UUID BASE_ID = UUID.nameUUIDFromBytes("feature:Base".getBytes(StandardCharsets.UTF_8));
    private static final UUID TOOL_ID = UUID.nameUUIDFromBytes("feature:Tool".getBytes(StandardCharsets.UTF_8));

    private final List<SpatialFeature> features = new CopyOnWriteArrayList<>();

    public FeatureSettings() {
        features.add(new Base(BASE_ID, "Base"));
        features.add(new Tool(TOOL_ID, "Tool"));
    }

    /** Adds a taught plane (its normal is the pose's z axis) and gives it back. */
    public PlaneSpatialFeature addPlane(String name, Pose6d pose, Pose6d tcpOffset) {
        PlaneSpatialFeature feature = new Plane(UUID.randomUUID(), name, pose, tcpOffset);
        features.add(feature);
        return feature;
    }

    /** All features, Base and Tool first, as a new list. */
    public List<SpatialFeature> getAllFeatures() {
        return new ArrayList<>(features);
    }

    /** The feature with that UUID, or null when there is none (also for a null UUID). */
    public SpatialFeature getFeatureByUUID(UUID id) {
        for (SpatialFeature each : features) {
            if (each.getId().equals(id)) {
                return each;
            }
        }
        return null;
    }

    private abstract static class Feature implements SpatialFeature {

        private final UUID id;
        private final String name;

        Feature(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isDefined() {
            return true;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private static final class Base extends Feature implements BaseSpatialFeature {

        Base(UUID id, String name) {
            super(id, name);
        }

        @Override
        public Pose6d getPose() {
            return new Pose6d();
        }

        @Override
        public Pose6d getTcpOffset() {
            return RobotState.getLatestRobotState().tcpOffset;
        }
    }

    private static final class Tool extends Feature implements ToolSpatialFeature {

        Tool(UUID id, String name) {
            super(id, name);
        }

        @Override
        public Pose6d getPose() {
            return RobotState.getLatestRobotState().tool;
        }

        @Override
        public Pose6d getTcpOffset() {
            return RobotState.getLatestRobotState().tcpOffset;
        }
    }

    private static class Taught extends Feature {

        private final Pose6d pose;
        private final Pose6d tcpOffset;

        Taught(UUID id, String name, Pose6d pose, Pose6d tcpOffset) {
            super(id, name);
            this.pose = pose;
            this.tcpOffset = tcpOffset;
        }

        @Override
        public Pose6d getPose() {
            return pose;
        }

        @Override
        public Pose6d getTcpOffset() {
            return tcpOffset;
        }
    }

    private static final class Plane extends Taught implements PlaneSpatialFeature {

        Plane(UUID id, String name, Pose6d pose, Pose6d tcpOffset) {
            super(id, name, pose, tcpOffset);
        }
    }
}
