/*
 * Stand-in for the host program's part: math helpers: the precision that hash codes round
 * floating-point values to, joint vectors as float arrays, tolerant array comparison, and
 * geometry: rotations given as rotation vectors (axis times angle, in rad), rotations that turn
 * the z axis onto a direction, and poses as 3D transforms. An angle is also split, as older
 * versions of the program did, into whole turns (rounded toward zero) and the rest, which has the
 * angle's sign; for angles within half a turn of a whole turn this is the same split as
 * Revolution's.
 */
package com.ur.polyscope.viewfacade.lang;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

public final class URMath {

    /** Floating-point values are rounded to this step before hashing. */
    public static final double HASH_CODE_PRECISION = 1e-3;

    private URMath() {
    }

    /** The whole turns in the angle (in rad), rounded toward zero: 6.4 and -6.4 give 1 and -1. */
    public static int revolutionsFromRadiansLegacy3_0(double angle) {
        return (int) (angle / (2.0 * Math.PI));
    }

    /** The angle (in rad) less its whole turns (revolutionsFromRadiansLegacy3_0), with its sign. */
    public static double normalizeInRadiansLegacy3_0(double angle) {
        return angle - revolutionsFromRadiansLegacy3_0(angle) * 2.0 * Math.PI;
    }

    public static float[] unwrapJointPositionVector(JointPositionVector vector) {
        double[] positions = vector.toArray();
        float[] result = new float[positions.length];
        for (int i = 0; i < positions.length; i++) {
            result[i] = (float) positions[i];
        }
        return result;
    }

    /** True when both arrays have the same length and every pair of values differs by at most epsilon. */
    public static boolean arrayEpsilonEquals(float[] a, float[] b, float epsilon) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (Float.compare(a[i], b[i]) != 0 && !(Math.abs(a[i] - b[i]) <= epsilon)) {
                return false;
            }
        }
        return true;
    }

    /** The vector turned by the rotation vector. */
    public static Vector3 rotate(Vector3 vector, Vector3 rotationVector) {
        Vector3d result = vector.toVector3d();
        rotationMatrix(rotationVector.toVector3d()).transform(result);
        return Vector3.fromVector3d(result);
    }

    /**
     * The shortest rotation that turns the z axis onto the direction (which need not have unit
     * length): its matrix has the normalized direction as its third column. The zero vector gives
     * no rotation.
     */
    public static Matrix3d getRotationMatrixForZAxis(Vector3 zAxis) {
        return rotationMatrix(getRotationVectorForZAxis(zAxis).toVector3d());
    }

    /** The rotation of getRotationMatrixForZAxis as a rotation vector. */
    public static Vector3 getRotationVectorForZAxis(Vector3 zAxis) {
        Vector3d direction = zAxis.toVector3d();
        if (direction.length() == 0.0) {
            return Vector3.ZERO;
        }
        direction.normalize();
        // axis = (0, 0, 1) x direction; its length is the sine of the angle, direction.z its cosine.
        Vector3d axis = new Vector3d(-direction.y, direction.x, 0.0);
        double sine = axis.length();
        double angle = Math.atan2(sine, direction.z);
        if (sine < 1e-12) {
            // Along the z axis: no rotation, or half a turn about the x axis when pointing down it.
            return direction.z > 0 ? Vector3.ZERO : new Vector3(Math.PI, 0.0, 0.0);
        }
        axis.scale(angle / sine);
        return Vector3.fromVector3d(axis);
    }

    /** The transform of a pose: rotation by the rotation vector, then the translation to the position. */
    public static Transform3D getTransform(Vector3d position, Vector3d rotationVector) {
        return new Transform3D(rotationMatrix(rotationVector), position, 1.0);
    }

    public static Transform3D getTransform(Pose6d pose) {
        return getTransform(pose.getPos(), pose.getRot());
    }

    private static Matrix3d rotationMatrix(Vector3d rotationVector) {
        Matrix3d matrix = new Matrix3d();
        double angle = rotationVector.length();
        if (angle == 0.0) {
            matrix.setIdentity();
        } else {
            matrix.set(new AxisAngle4d(rotationVector.x / angle, rotationVector.y / angle, rotationVector.z / angle, angle));
        }
        return matrix;
    }
}
