/*
 * Stand-in for the host program's part: a feature of the installation as the 3D views use it: the
 * feature itself (its kind, name, UUID and pose) plus its frame as a Java 3D transform. Two of them
 * are equal when they stand for the same feature (the same UUID).
 */
package com.ur.polyscope.visualizer.geomfeature;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.geomfeature.PlaneSpatialFeature;
import com.ur.polyscope.geomfeature.PoseSpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.geomfeature.ToolSpatialFeature;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;

import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public abstract class GeomFeature implements SpatialFeature {

    private final SpatialFeature feature;

    private GeomFeature(SpatialFeature feature) {
        this.feature = feature;
    }

    /** The feature as a GeomFeature of the same kind (base, tool, point or plane). */
    static GeomFeature of(SpatialFeature feature) {
        if (feature instanceof GeomFeature) {
            return (GeomFeature) feature;
        }
        if (feature instanceof BaseSpatialFeature) {
            return new Base(feature);
        }
        if (feature instanceof ToolSpatialFeature) {
            return new Tool(feature);
        }
        if (feature instanceof PlaneSpatialFeature) {
            return new Plane(feature);
        }
        if (feature instanceof PoseSpatialFeature) {
            return new Point(feature);
        }
        return new Other(feature);
    }

    @Override
    public UUID getId() {
        return feature.getId();
    }

    @Override
    public String getName() {
        return feature.getName();
    }

    @Override
    public boolean isDefined() {
        return feature.isDefined();
    }

    @Override
    public Pose6d getPose() {
        return feature.getPose();
    }

    @Override
    public Pose6d getTcpOffset() {
        return feature.getTcpOffset();
    }

    /** The feature's frame in base coordinates. */
    public Transform3D getTransform() {
        return Pose6dTransformUtils.toTransform(getPose());
    }

    /** The rotation of the frame; its columns are the frame's axes in base coordinates. */
    public Matrix3d getTransformRotation() {
        Matrix3d rotation = new Matrix3d();
        getTransform().get(rotation);
        return rotation;
    }

    /** The origin of the frame in base coordinates. */
    public Vector3d getTransformPosition() {
        Vector3d position = new Vector3d();
        getTransform().get(position);
        return position;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof GeomFeature && getId().equals(((GeomFeature) other).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }

    private static final class Base extends GeomFeature implements BaseSpatialFeature {
        Base(SpatialFeature feature) {
            super(feature);
        }
    }

    private static final class Tool extends GeomFeature implements ToolSpatialFeature {
        Tool(SpatialFeature feature) {
            super(feature);
        }
    }

    private static final class Point extends GeomFeature implements PoseSpatialFeature {
        Point(SpatialFeature feature) {
            super(feature);
        }
    }

    private static final class Plane extends GeomFeature implements PlaneSpatialFeature {
        Plane(SpatialFeature feature) {
            super(feature);
        }
    }

    private static final class Other extends GeomFeature {
        Other(SpatialFeature feature) {
            super(feature);
        }
    }
}
