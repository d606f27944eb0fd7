/*
 * Safety boundary limit held as a Hessian normal form plane (normal plus signed distance to
 * origin), a user displacement and a list of extensions. Plane parameters are derived from a
 * geometric feature's transform, shifted by the displacement; each change rebuilds the inherited
 * transform and fires a property change event through the base limit. Extensions are bound to the
 * plane when attached and copy or clear their own data together with it. equals and hashCode
 * compare only what is active in the current mode, while completelyEquals also checks the stored
 * plane, name, source feature and transform.
 */
package com.ur.safety.boundaries.core;

import com.ur.lang.EqualsBuilder;
import com.ur.lang.EqualsUtil;
import com.ur.lang.HashCodeBuilder;
import com.ur.math.Length;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Vector3d;

public class BoundaryPlane extends FeatureConfigurableLimit {

    /**
     * No-op extension; equals compares a list holding only this for a disabled plane, so two
     * disabled planes match whatever extensions they carry.
     */
    public static final Extension NULL_EXTENSION = new Extension() {
        @Override
        public void setBoundaryPlane(BoundaryPlane boundaryPlane) {
        }

        @Override
        public void clear() {
        }

        @Override
        public void copyFromGeomFeature(GeomFeature feature) {
        }
    };

    private String name;
    private Length displacement;
    private HessianNormalFormPlane hessianNormalFormPlane;
    /**
     * Owned list; the constructor and setExtensions copy entries in and bind each one to this
     * plane.
     */
    private final List<Extension> extensions = new ArrayList<>();

    /**
     * The plane is stored as given and not shifted, so it must already include the displacement;
     * updateTransform runs last so the transform matches it.
     */
    public BoundaryPlane(SafetyLimitMode mode, String name, HessianNormalFormPlane plane, Length displacement, List<Extension> extensions) {
        super(mode);
        this.name = name;
        this.hessianNormalFormPlane = plane;
        this.displacement = displacement;
        this.extensions.addAll(extensions);
        this.extensions.forEach(extension -> extension.setBoundaryPlane(this));
        updateTransform();
    }

    private Vector3 getPlaneNormal() {
        return hessianNormalFormPlane.getPlaneNormal();
    }

    private Length getDistanceToOrigin() {
        return hessianNormalFormPlane.getDistanceToOrigin();
    }

    /**
     * A disabled plane reports the DISABLED normal, but its stored plane is kept for when it is
     * enabled again.
     */
    public Vector3 getActivePlaneNormal() {
        return mode != SafetyLimitMode.DISABLED ? hessianNormalFormPlane.getPlaneNormal() : HessianNormalFormPlane.DISABLED.getPlaneNormal();
    }

    public Length getActiveDistanceToOrigin() {
        return mode != SafetyLimitMode.DISABLED ? hessianNormalFormPlane.getDistanceToOrigin() : Length.ZERO;
    }

    public String getName() {
        return name;
    }

    public boolean isTrigger() {
        if (mode == SafetyLimitMode.TRIGGER) {
            return true;
        }
        return false;
    }

    public Length getDisplacement() {
        return displacement;
    }

    public void setName(String newValue) {
        String oldValue = name;
        name = newValue;
        // Fires even when the name is unchanged, unlike setDisplacement.
        fireEvent(new PropertyChangeEvent(this, "name", oldValue, newValue));
    }

    /**
     * Only the difference is applied, because the stored plane already includes the old
     * displacement: going from 10 mm to 25 mm moves the plane by 15 mm.
     */
    public void setDisplacement(Length newValue) {
        if (EqualsUtil.equals(newValue, displacement)) {
            return;
        }

        Length oldValue = displacement;
        Length displacementDelta = newValue.minus(displacement);
        // The plane is shifted before the new value is stored, since the delta is relative to the
        // old displacement.
        adjustPlaneParameters(displacementDelta);
        displacement = newValue;
        fireEvent(new PropertyChangeEvent(this, "displacement", oldValue, newValue));
    }

    private void adjustPlaneParameters(Length displacementDelta) {
        // An undefined plane is left as is; only the displacement value changes.
        if (HessianNormalFormPlane.isDefined(hessianNormalFormPlane)) {
            HessianNormalFormPlane displacedPlane = hessianNormalFormPlane.movedBy(displacementDelta);
            setHessianNormalPlaneParameters(displacedPlane);
        }
    }

    @Override
    public boolean isUndefined() {
        // Undefined only when the base limit is undefined and the plane is not defined either.
        return super.isUndefined() && !HessianNormalFormPlane.isDefined(hessianNormalFormPlane);
    }

    @Override
    public void copyFromGeomFeature(GeomFeature feature) {
        super.copyFromGeomFeature(feature);

        // A null feature resets the plane to DISABLED before setDisplacement runs, so
        // adjustPlaneParameters then skips the plane and only the displacement drops to zero.
        if (feature == null) {
            setHessianNormalPlaneParameters(HessianNormalFormPlane.DISABLED);
            setDisplacement(Length.ZERO);
            extensions.forEach(Extension::clear);
        } else {
            // The current displacement is applied again on top of the feature's own plane.
            setHessianNormalPlaneParameters(extractPlaneParametersFrom(feature, displacement));
            extensions.forEach(it -> it.copyFromGeomFeature(feature));
        }
    }

    @Override
    public boolean hasFeatureSourceChanged(GeomFeature feature) {
        // A null feature never counts as a change.
        if (feature == null) {
            return false;
        } else if (super.hasFeatureSourceChanged(feature)) {
            return true;
        }

        HessianNormalFormPlane otherPlane = extractPlaneParametersFrom(feature, displacement);
        // A tolerance of 0.001 keeps tiny numeric drift in the feature from counting as a change.
        return !hessianNormalFormPlane.epsilonEquals(otherPlane, 0.001);
    }

    private HessianNormalFormPlane extractPlaneParametersFrom(GeomFeature feature, Length displacement) {
        Vector3d planeNormal = new Vector3d();
        // Column 2 of the rotation matrix is the feature's local z axis, used as the plane normal.
        feature.getTransformRotation().getColumn(2, planeNormal);

        // Features that are not BaseSpatialFeature have the normal flipped.
        if (!(feature instanceof BaseSpatialFeature)) {
            planeNormal.negate();
        }

        Vector3d positionOnPlane = feature.getTransformPosition();
        // d = -(p·n) + displacement; for normal (0,0,1), a point at z = 0.2 m and displacement
        // 0.05 m, d = -0.2 + 0.05 = -0.15 m.
        Length signedDistanceToOrigin = Length.from(-positionOnPlane.dot(planeNormal), Length.Unit.SI).plus(displacement);

        return new HessianNormalFormPlane(Vector3.fromVector3d(planeNormal), signedDistanceToOrigin);
    }

    /**
     * An undefined plane resets the transform to identity; a defined one sets rotation from the
     * normal, then translation.
     */
    private void updateTransform() {
        if (HessianNormalFormPlane.isDefined(hessianNormalFormPlane)) {
            updateTransformRotation(hessianNormalFormPlane.getPlaneNormal());
            updateTransformTranslation();
        } else {
            transform.setIdentity();
        }
    }

    private void updateTransformTranslation() {
        Vector3d translation = hessianNormalFormPlane.getPlaneNormal().toVector3d();
        // The translation is -d times the normal, the plane point nearest the origin: d = -0.15 m
        // with normal (0,0,1) gives (0, 0, 0.15).
        translation.scale(-hessianNormalFormPlane.getDistanceToOrigin().getIn(Length.Unit.SI));
        transform.setTranslation(translation);
    }

    public HessianNormalFormPlane getPlaneParameters() {
        return hessianNormalFormPlane;
    }

    public HessianNormalFormPlane getActivePlaneParameters() {
        return mode != SafetyLimitMode.DISABLED ? hessianNormalFormPlane : HessianNormalFormPlane.DISABLED;
    }

    public HessianNormalFormPlane getPlaneParametersForSafetyMode(SafetyLimitMode mode) {
        // Decided by isLimitDefined for the given mode, not by the plane's own mode.
        return isLimitDefined(mode) ? getPlaneParameters() : HessianNormalFormPlane.DISABLED;
    }

    @Deprecated
    public void setHessianNormalPlaneParameters(HessianNormalFormPlane planeParameters) {
        HessianNormalFormPlane oldPlane = hessianNormalFormPlane;
        this.hessianNormalFormPlane = planeParameters;
        updateTransform();
        fireEvent(new PropertyChangeEvent(this, "hessianPlaneParameters", oldPlane, hessianNormalFormPlane));
    }

    /**
     * Returns the first extension that is an instance of the type, subclasses included, or null if
     * none is.
     */
    public <T extends Extension> T getExtension(Class<T> extensionType) {
        return extensions.stream()
                .filter(extensionType::isInstance)
                .findFirst()
                .map(extensionType::cast)
                .orElse(null);
    }

    /**
     * Replaces and binds the extensions without firing an event or touching the transform.
     */
    public void setExtensions(Iterable<Extension> extensions) {
        this.extensions.clear();
        extensions.forEach(extension -> {
            extension.setBoundaryPlane(this);
            this.extensions.add(extension);
        });
    }

    /**
     * Starts from equals, then compares the stored normal and distance even for a disabled plane,
     * all extensions, name, source feature id and all 16 transform values, with tolerance 1e-5.
     */
    public boolean completelyEquals(Object obj) {
        if (!equals(obj)) {
            return false;
        }

        // The cast holds because equals has already checked the class.
        BoundaryPlane other = (BoundaryPlane) obj;
        double[] planeNormalArray = getPlaneNormal().toDoubleArray();
        double[] planeNormalOtherArray = other.getPlaneNormal().toDoubleArray();
        double[] transform = new double[16];
        double[] transformOther = new double[16];
        getTransform().get(transform);
        other.getTransform().get(transformOther);

        return new EqualsBuilder(1e-5)
                .append(planeNormalArray, planeNormalOtherArray)
                .append(getDistanceToOrigin(), other.getDistanceToOrigin())
                .append(extensions, other.extensions)
                .append(getName(), other.getName())
                .append(getSourceFeatureId(), other.getSourceFeatureId())
                .append(transform, transformOther)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only mode and the active normal and distance; extensions are left out.
        double[] planeNormalArray = getActivePlaneNormal().toDoubleArray();
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION)
                .append(mode)
                .append(planeNormalArray)
                .append(getActiveDistanceToOrigin())
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;

        BoundaryPlane other = (BoundaryPlane) obj;
        // The modes must match exactly before any tolerance comparison.
        if (other.getSafetyMode() != this.getSafetyMode()) {
            return false;
        }

        double[] planeNormalArray = getActivePlaneNormal().toDoubleArray();
        double[] planeNormalOtherArray = other.getActivePlaneNormal().toDoubleArray();
        // isEnabled decides whether the real extensions take part in the comparison.
        List<Extension> thisExtensions = isEnabled() ? extensions : Collections.singletonList(NULL_EXTENSION);
        List<Extension> otherExtensions = other.isEnabled() ? other.extensions : Collections.singletonList(NULL_EXTENSION);
        return new EqualsBuilder(1e-5)
                .append(planeNormalArray, planeNormalOtherArray)
                .append(getActiveDistanceToOrigin().getIn(Length.Unit.SI), other.getActiveDistanceToOrigin().getIn(Length.Unit.SI))
                .append(thisExtensions, otherExtensions)
                .isEquals();
    }

    @Override
    public String toString() {
        return mode.getName() + " " + getActivePlaneParameters().toString();
    }

    /**
     * setBoundaryPlane is called on attach, clear when copying from a null feature, and
     * copyFromGeomFeature after the plane is taken from a feature.
     */
    public interface Extension {
        void setBoundaryPlane(BoundaryPlane boundaryPlane);

        void clear();

        void copyFromGeomFeature(GeomFeature feature);
    }

    /**
     * Carries a TCP offset taken from the feature; equality and hashing ignore it, so any two
     * instances are equal.
     */
    public static class TCPHackExtension implements Extension {

        private Pose6d tcpOffset;

        public TCPHackExtension(Pose6d tcpOffset) {
            this.tcpOffset = tcpOffset;
        }

        @Override
        public void setBoundaryPlane(BoundaryPlane boundaryPlane) {
        }

        @Override
        public void clear() {
            tcpOffset = null;
        }

        @Override
        public void copyFromGeomFeature(GeomFeature feature) {
            // A BaseSpatialFeature takes the offset from the latest robot state; any other feature
            // supplies its own.
            this.tcpOffset = (feature instanceof BaseSpatialFeature) ? RobotState.getLatestRobotState().tcpOffset : feature.getTcpOffset();
        }

        public Pose6d getTcpOffset() {
            return tcpOffset;
        }

        public void setTcpOffset(Pose6d tcpOffset) {
            this.tcpOffset = tcpOffset;
        }

        /**
         * The offset is left out, as in equals.
         */
        @Override
        public int hashCode() {
            return TCPHackExtension.class.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || getClass() != other.getClass()) return false;
            return true;
        }
    }

    /**
     * Flag extension whose change events go out through the owning plane, so setBoundaryPlane must
     * come before setFlangeRestricted changes the value.
     */
    public static class FlangeExtension implements Extension {

        private boolean flangeRestricted;
        private BoundaryPlane boundaryPlane;

        public FlangeExtension(boolean flangeRestricted) {
            this.flangeRestricted = flangeRestricted;
        }

        @Override
        public void setBoundaryPlane(BoundaryPlane boundaryPlane) {
            this.boundaryPlane = boundaryPlane;
        }

        @Override
        public void clear() {
        }

        @Override
        public void copyFromGeomFeature(GeomFeature feature) {
        }

        public boolean isFlangeRestricted() {
            return flangeRestricted;
        }

        public void setFlangeRestricted(boolean flangeRestricted) {
            // No event is fired when the value does not change.
            if (this.flangeRestricted != flangeRestricted) {
                boolean oldValue = this.flangeRestricted;
                this.flangeRestricted = flangeRestricted;
                // The event source is the plane, not the extension, so plane listeners receive it.
                boundaryPlane.fireEvent(new PropertyChangeEvent(boundaryPlane, "flangeRestricted", oldValue, this.flangeRestricted));
            }
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(URMath.HASH_CODE_PRECISION)
                    .append(flangeRestricted)
                    .toHashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || getClass() != other.getClass()) return false;

            if (flangeRestricted == ((FlangeExtension) other).flangeRestricted) {
                return true;
            }

            return false;
        }
    }

    /**
     * Elbow counterpart of FlangeExtension, with the same binding rule: setBoundaryPlane must come
     * before setElbowRestricted changes the value.
     */
    public static class ElbowExtension implements Extension {

        private boolean elbowRestricted;
        private BoundaryPlane boundaryPlane;

        public ElbowExtension(boolean elbowRestricted) {
            this.elbowRestricted = elbowRestricted;
        }

        @Override
        public void setBoundaryPlane(BoundaryPlane boundaryPlane) {
            this.boundaryPlane = boundaryPlane;
        }

        @Override
        public void clear() {
        }

        @Override
        public void copyFromGeomFeature(GeomFeature feature) {
        }

        public boolean isElbowRestricted() {
            return elbowRestricted;
        }

        public void setElbowRestricted(boolean elbowRestricted) {
            if (this.elbowRestricted != elbowRestricted) {
                boolean oldValue = this.elbowRestricted;
                this.elbowRestricted = elbowRestricted;
                // The event source is the owning plane, under the property name "elbowRestricted".
                boundaryPlane.fireEvent(new PropertyChangeEvent(boundaryPlane, "elbowRestricted", oldValue, this.elbowRestricted));
            }
        }

        @Override
        public int hashCode() {
            return new HashCodeBuilder(URMath.HASH_CODE_PRECISION)
                    .append(elbowRestricted)
                    .toHashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || getClass() != other.getClass()) return false;

            if (elbowRestricted == ((ElbowExtension) other).elbowRestricted) {
                return true;
            }

            return false;
        }
    }
}
