/*
 * Stand-in for the host program's part: an immutable sphere, a center and a radius. Equal when
 * centers and radii are equal (at float precision, see Vector3 and Length).
 */
package com.ur.monitor.model;

import com.ur.math.Length;

import java.util.Objects;

public final class Sphere {

    /** A point sphere at the origin. */
    public static final Sphere ORIGIN = new Sphere(Vector3.ZERO, Length.ZERO);

    public final Vector3 center;
    public final Length radius;

    public Sphere(Vector3 center, Length radius) {
        this.center = center;
        this.radius = radius;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Sphere)) {
            return false;
        }
        Sphere other = (Sphere) obj;
        return Objects.equals(center, other.center) && Objects.equals(radius, other.radius);
    }

    @Override
    public int hashCode() {
        return Objects.hash(center, radius);
    }

    @Override
    public String toString() {
        return "Sphere " + center + " r " + radius.asDouble();
    }
}
