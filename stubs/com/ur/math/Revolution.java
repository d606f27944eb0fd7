/*
 * Stand-in for the host program's part: a joint position as whole turns plus the angle within the
 * turn, in radians. The total angle is 2 pi * revolutions + offset angle. A total angle given alone
 * is split into the nearest whole turn and an offset angle in [-pi, pi). The revolution counts
 * Integer.MIN_VALUE and Integer.MAX_VALUE serve the module as "no limit" marks.
 */
package com.ur.math;

public final class Revolution {

    private static final double TURN = 2.0 * Math.PI;

    private final int revolutions;
    private final double offsetAngle;

    public Revolution(int revolutions, double offsetAngle) {
        this.revolutions = revolutions;
        this.offsetAngle = offsetAngle;
    }

    public Revolution(double totalAngle) {
        this.revolutions = (int) Math.floor(totalAngle / TURN + 0.5);
        this.offsetAngle = totalAngle - revolutions * TURN;
    }

    public int getRevolutions() {
        return revolutions;
    }

    public double getOffsetAngle() {
        return offsetAngle;
    }

    public double getTotalAngle() {
        return revolutions * TURN + offsetAngle;
    }

    /** Same turns, and the same offset angle at float precision (the controller's precision). */
    @Override
    public boolean equals(Object other) {
        return other instanceof Revolution && ((Revolution) other).revolutions == revolutions
                && Float.compare((float) offsetAngle + 0.0f, (float) ((Revolution) other).offsetAngle + 0.0f) == 0;
    }

    @Override
    public int hashCode() {
        return revolutions * 31 + Float.hashCode((float) offsetAngle + 0.0f);
    }

    @Override
    public String toString() {
        return revolutions + " rev + " + offsetAngle + " rad";
    }
}
