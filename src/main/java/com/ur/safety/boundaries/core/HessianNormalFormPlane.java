package com.ur.safety.boundaries.core;

import com.ur.lang.EqualsBuilder;
import com.ur.lang.EqualsUtil;
import com.ur.math.Length;
import com.ur.monitor.model.Vector3;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An instance of {@link HessianNormalFormPlane} describes a plane
 * equation in Hessian normal form.
 */
public class HessianNormalFormPlane
{
	/**
	 * Its zero normal is the marker that isDefined checks for.
	 */
	public static final HessianNormalFormPlane DISABLED = new HessianNormalFormPlane();
	
	private final Vector3 planeNormal;
	private final Length distanceToOrigin;
	
	public HessianNormalFormPlane() {
		this(new Vector3(0,0,0), Length.ZERO);
	}
	
	public HessianNormalFormPlane(double nx, double ny, double nz, Length distanceToOrigin) {
		this(new Vector3(nx, ny, nz), distanceToOrigin);
	}
	
	public HessianNormalFormPlane(Vector3 normal, Length distanceToOrigin) {
		this.planeNormal = normal;
		this.distanceToOrigin = distanceToOrigin;
	}
	
	public Vector3 getPlaneNormal() { return planeNormal; }
	public Length getDistanceToOrigin() { return distanceToOrigin; }

	/**
	 * Returns the distance between the given point and this plane.
	 * 
	 * This is the orthogonal projection of the point to the plane.
	 * 
	 * @param position The point measured against the plane.
	 * @return The distance between the given point and this plane. 
	 */
	public Length getDistance(Vector3 position) {
		return getSignedDistance(position).abs();
	}
	
	/**
	 * Returns the distance between the given point and this plane.
	 * 
	 * This is the orthogonal projection of the point to the plane.
	 *  
	 * The distance may be negative and expresses the side on which the
	 * point is relative to the plane. A value of 0 means the point
	 * lies on the plane.
	 * 
	 * @param position The point measured against the plane.
	 * @return The distance between the given point and this plane. 
	 */
	public Length getSignedDistance(Vector3 position) {
		// Computes n·p + d in meters. This is a true distance only when the normal has unit
		// length. For example, with normal (0,0,1) and d = -0.5, the point (0,0,0.8) gives 0.3.
		return distanceToOrigin.plus(Length.from(planeNormal.dot(position), Length.Unit.SI));
	}
	
	public boolean isInPositiveHalfPlane(Vector3 position) {
		// The test is strict, so a point exactly on the plane is not in the positive half.
		return getSignedDistance(position).isGreaterThan(Length.ZERO);
	}
	
	@Override
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires the exact class, so a subclass instance is never equal.
		if (obj == null || !HessianNormalFormPlane.class.equals(obj.getClass())) {
			return false;
		}
		return EqualsBuilder.reflectionEquals(this, obj);
	}
	
	public boolean epsilonEquals(Object obj, double epsilon) {
		if (obj == null || !HessianNormalFormPlane.class.equals(obj.getClass())) {
			return false;
		}
		HessianNormalFormPlane other = (HessianNormalFormPlane)obj;
		double[] planeNormalArray = this.planeNormal.toDoubleArray();
		double[] planeNormalOtherArray = other.planeNormal.toDoubleArray();
		// The same epsilon applies to each normal component and to the distance.
		return new EqualsBuilder(epsilon)
			.append(planeNormalArray, planeNormalOtherArray)
			.append(this.getDistanceToOrigin(), other.getDistanceToOrigin())
			.isEquals();
	}
	
	@Override
	public String toString() {
		return String.format("[%.3f, %.3f, %.3f, %.3f]", 
							 planeNormal.x(), planeNormal.y(), planeNormal.z(), distanceToOrigin.getIn(Length.Unit.SI));
	}
	
	public static boolean isDefined(HessianNormalFormPlane plane) {
		// Only the normal is checked. Any plane with a zero normal is undefined, whatever its
		// distance.
		if (plane != null && EqualsUtil.notEquals(plane.getPlaneNormal(), DISABLED.getPlaneNormal())) {
			return true;
		}
		return false;
	}
	
	public static HessianNormalFormPlane fromPositionAndNormal(Vector3 positionOnPlane, Vector3 planeNormal) {
		double distanceToOrigin = planeNormal.dot(positionOnPlane);
		// d is -n·p so that positionOnPlane gets distance 0. For example, position (0,0,0.5) with
		// normal (0,0,1) gives d = -0.5.
		Length planeDistanceToOrigin = Length.from(-distanceToOrigin, Length.Unit.SI);
		return new HessianNormalFormPlane(planeNormal, planeDistanceToOrigin);
	}

	public HessianNormalFormPlane movedBy(Length displacement) {
		// Adds the displacement to every signed distance, which moves the plane against its
		// normal. For example, d = -0.5 (the plane z = 0.5) moved by 0.1 gives d = -0.4 (the plane
		// z = 0.4).
		return new HessianNormalFormPlane(planeNormal, distanceToOrigin.plus(displacement));
	}
}
