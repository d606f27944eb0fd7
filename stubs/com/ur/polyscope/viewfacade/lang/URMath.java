/*
 * Stand-in for the host program's part: math helpers: the precision that hash codes round
 * floating-point values to, joint vectors as float arrays, and tolerant array comparison.
 */
package com.ur.polyscope.viewfacade.lang;

import com.ur.monitor.model.JointPositionVector;

public final class URMath {

    /** Floating-point values are rounded to this step before hashing. */
    public static final double HASH_CODE_PRECISION = 1e-3;

    private URMath() {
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
}
