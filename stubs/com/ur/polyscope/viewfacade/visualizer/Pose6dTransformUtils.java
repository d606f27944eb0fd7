/*
 * Stand-in for the host program's part: pose arithmetic for the 3D views. A pose (position and
 * rotation vector) is turned into a Java 3D transform and back; a pose can be re-expressed with
 * another TCP offset.
 */
package com.ur.polyscope.viewfacade.visualizer;

import com.ur.monitor.model.Pose6d;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

public final class Pose6dTransformUtils {

    private Pose6dTransformUtils() {
    }

    /**
     * The pose that the same flange gives with newOffset as TCP offset: pose was reached with
     * currentOffset, so the flange is pose * currentOffset^-1, and the result is flange * newOffset.
     */
    public static Pose6d getPoseWithModifiedOffset(Pose6d pose, Pose6d currentOffset, Pose6d newOffset) {
        Transform3D result = toTransform(pose);
        Transform3D inverseOffset = toTransform(currentOffset);
        inverseOffset.invert();
        result.mul(inverseOffset);
        result.mul(toTransform(newOffset));
        return toPose(result);
    }

    /** The transform that rotates by the pose's rotation vector, then moves to its position. */
    public static Transform3D toTransform(Pose6d pose) {
        Vector3d rotation = pose.getRot();
        double angle = rotation.length();
        Transform3D result = new Transform3D();
        if (angle > 0.0) {
            result.setRotation(new AxisAngle4d(rotation.x / angle, rotation.y / angle, rotation.z / angle, angle));
        }
        result.setTranslation(pose.getPos());
        return result;
    }

    /** The pose of a rigid transform; the rotation vector has an angle from 0 to pi. */
    public static Pose6d toPose(Transform3D transform) {
        Quat4d rotation = new Quat4d();
        transform.get(rotation);
        if (rotation.w < 0.0) {
            rotation.negate();
        }
        double sine = Math.sqrt(rotation.x * rotation.x + rotation.y * rotation.y + rotation.z * rotation.z);
        Vector3d rotationVector = new Vector3d();
        if (sine > 1e-12) {
            double angle = 2.0 * Math.atan2(sine, rotation.w);
            rotationVector.set(rotation.x, rotation.y, rotation.z);
            rotationVector.scale(angle / sine);
        }
        Vector3d position = new Vector3d();
        transform.get(position);
        return new Pose6d(position, rotationVector);
    }
}
