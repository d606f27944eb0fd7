package com.ur.safety.workpiece.core;

import com.ur.math.Angle;
import com.ur.monitor.model.Vector3;

/**
 * A direction of length one, given in spherical coordinates of the tool flange frame: the
 * inclination is the angle from the +Z axis (0 to pi), the azimuth the angle of the direction's
 * projection on the XY plane, from +X towards +Y. Both angles are held as given; they are what is
 * stored and sent to the controller.
 */
public final class SphericalUnitVector {

    /**
     * Straight along the flange's Z axis. The azimuth plays no part at inclination 0 and is 0 here.
     */
    public static final SphericalUnitVector Z_AXIS = fromSphericalCoordinates(0.0, 0.0);

    /**
     * Two directions are the same when the components of their unit vectors differ by no more
     * than this, about 0.0006 degrees.
     */
    private static final double EQUIVALENCE_TOLERANCE = 1e-5;

    public final Angle inclination;
    public final Angle azimuth;

    private SphericalUnitVector(Angle inclination, Angle azimuth) {
        this.inclination = inclination;
        this.azimuth = azimuth;
    }

    /**
     * Both angles in radians.
     */
    public static SphericalUnitVector fromSphericalCoordinates(double inclination, double azimuth) {
        return new SphericalUnitVector(Angle.from(inclination, Angle.Unit.SI), Angle.from(azimuth, Angle.Unit.SI));
    }

    /**
     * The direction of any non-zero vector; its length does not matter. A vector along Z gets
     * azimuth 0.
     */
    public static SphericalUnitVector fromDirection(Vector3 direction) {
        double inclination = Math.atan2(Math.hypot(direction.x(), direction.y()), direction.z());
        double azimuth = Math.atan2(direction.y(), direction.x());
        return fromSphericalCoordinates(inclination, azimuth);
    }

    /**
     * The unit vector (sin i cos a, sin i sin a, cos i).
     */
    public Vector3 asVector3() {
        double i = inclination.asDouble();
        double a = azimuth.asDouble();
        return new Vector3(Math.sin(i) * Math.cos(a), Math.sin(i) * Math.sin(a), Math.cos(i));
    }

    /**
     * True when both point the same way. The unit vectors are compared, not the angles, so the
     * azimuth does not count along the Z axis and whole turns of either angle do not count.
     */
    public boolean isEquivalentTo(SphericalUnitVector other) {
        Vector3 a = asVector3();
        Vector3 b = other.asVector3();
        return Math.abs(a.x() - b.x()) <= EQUIVALENCE_TOLERANCE
                && Math.abs(a.y() - b.y()) <= EQUIVALENCE_TOLERANCE
                && Math.abs(a.z() - b.z()) <= EQUIVALENCE_TOLERANCE;
    }
}
