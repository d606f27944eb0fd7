/*
 * Stand-in for the host program's part: a tool center point of the installation: a name and its
 * offset from the tool flange.
 */
package com.ur.polyscope.tcp;

import java.util.Arrays;

public interface TCP {

    String getName();

    OffsetPose getOffsetPose();

    /** An offset from the tool flange: x, y, z in m and a rotation vector rx, ry, rz in rad. */
    final class OffsetPose {

        private final double[] values;

        public OffsetPose(double... values) {
            if (values.length != 6) {
                throw new IllegalArgumentException("A pose has 6 values, got " + values.length);
            }
            this.values = values.clone();
        }

        public double[] asArray() {
            return values.clone();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof OffsetPose && Arrays.equals(values, ((OffsetPose) obj).values);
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
}
