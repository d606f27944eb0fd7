/*
 * Stand-in for the host program's part: an immutable 3D vector (a point or a direction in m, or a
 * rotation vector in rad). Two vectors are equal when their components agree at float precision,
 * as vectors sent through the controller's float fields must still equal the same vectors read
 * from a file.
 */
package com.ur.monitor.model;

import javax.vecmath.Vector3d;

public final class Vector3 {

    public static final Vector3 ZERO = new Vector3(0, 0, 0);
    public static final Vector3 Z_AXIS = new Vector3(0, 0, 1);

    private final double x;
    private final double y;
    private final double z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public double dot(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public double[] toDoubleArray() {
        return new double[] {x, y, z};
    }

    public Vector3d toVector3d() {
        return new Vector3d(x, y, z);
    }

    public static Vector3 fromVector3d(Vector3d vector) {
        return new Vector3(vector.x, vector.y, vector.z);
    }

    /** The first three values are x, y and z. */
    public static Vector3 fromDoubleArray(double[] values) {
        return new Vector3(values[0], values[1], values[2]);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Vector3)) {
            return false;
        }
        Vector3 other = (Vector3) obj;
        return same(x, other.x) && same(y, other.y) && same(z, other.z);
    }

    private static boolean same(double a, double b) {
        return Float.compare((float) a + 0.0f, (float) b + 0.0f) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.hashCode((float) x + 0.0f);
        result = 31 * result + Float.hashCode((float) y + 0.0f);
        return 31 * result + Float.hashCode((float) z + 0.0f);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
