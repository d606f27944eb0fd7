/*
 * Stand-in for the host program's part: an immutable pose: a position x, y, z in m and a
 * rotation vector rx, ry, rz in rad (the rotation axis scaled by the angle), in that order as an
 * array.
 */
package com.ur.monitor.model;

import java.util.Arrays;

import javax.vecmath.Vector3d;

public final class Pose6d {

    private final double[] values;

    /** The zero pose: at the origin, not rotated. */
    public Pose6d() {
        this(new double[6]);
    }

    /** x, y, z, rx, ry, rz. */
    public Pose6d(double[] values) {
        if (values.length != 6) {
            throw new IllegalArgumentException("A pose has 6 values, got " + values.length);
        }
        this.values = values.clone();
    }

    public Pose6d(Vector3d position, Vector3d rotation) {
        this(new double[] {position.x, position.y, position.z, rotation.x, rotation.y, rotation.z});
    }

    public double[] toArray() {
        return values.clone();
    }

    public Vector3d getPos() {
        return new Vector3d(values[0], values[1], values[2]);
    }

    public Vector3d getRot() {
        return new Vector3d(values[3], values[4], values[5]);
    }

    public Vector3 getPosition() {
        return new Vector3(values[0], values[1], values[2]);
    }

    public Vector3 getRotation() {
        return new Vector3(values[3], values[4], values[5]);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Pose6d && Arrays.equals(values, ((Pose6d) obj).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
