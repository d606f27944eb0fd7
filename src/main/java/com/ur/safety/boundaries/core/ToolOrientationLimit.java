/*
 * Holds a tool orientation safety limit: an allowed tool direction in base coordinates, a maximum
 * angular deviation from it, and the SafetyLimitMode kept by the parent class. The setters and
 * copyFromGeomFeature update the vector, realign the inherited transform through
 * updateTransformRotation, and fire property change events. The "ForController" getters replace
 * the data with the disabled vector (0,0,1) and a 360° deviation when the limit is disabled or not
 * defined for a mode. equals and hashCode compare those replaced values, so limits that are
 * disabled in the same mode compare equal whatever they store. An Extension gets a back reference
 * at construction and is cleared or refreshed whenever the limit is copied from a feature.
 */
package com.ur.safety.boundaries.core;

import com.ur.lang.EqualsBuilder;
import com.ur.lang.EqualsUtil;
import com.ur.lang.HashCodeBuilder;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;

import java.beans.PropertyChangeEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Configuration values that limit the allowed orientation of the tcp.<br/>
 * The parameters set the allowed direction of the tool and the maximum deviation from it.<br/>
 *
 */
public class ToolOrientationLimit extends FeatureConfigurableLimit {

    /**
     * Shared no-op extension: it keeps no back reference and ignores clear and copy calls, so
     * getExtension(TCPHackExtension.class) returns null while it is attached.
     */
    public static final Extension NULL_EXTENSION = new Extension() {
        @Override
        public void setToolOrientationLimit(ToolOrientationLimit toolOrientationLimit) {
        }

        @Override
        public void clear() {

        }

        @Override
        public void copyFromGeomFeature(GeomFeature feature) {

        }
    };
    /**
     * 181° is above PI, so getLimitCloseness treats this deviation as unconstrained;
     * copyFromGeomFeature(null) sets it.
     */
    public static final double TOOL_ORIENTATION_DEVIATION_MAXIMUM = Math.toRadians(181);
    public static final double TOOL_ORIENTATION_DEVIATION_MINIMUM = Math.toRadians(5);
    public static final Vector3 DISABLED_TOOL_ORIENTATION_VECTOR = new Vector3(0, 0, 1);
    /**
     * 360° is sent to the controller for a disabled or undefined limit, and isDifferentFromDefault
     * compares against it.
     */
    protected static final double TOOL_ORIENTATION_DEVIATION_DEFAULT = Math.toRadians(360);

    private Vector3 tcpOrientationVector;
    private double maximumTcpOrientationDeviation;
    private Extension extension;


    /**
     * extension must be non-null, because setToolOrientationLimit is called on it right away.
     */
    public ToolOrientationLimit(SafetyLimitMode mode, Vector3 tcpOrientationVector, double maximumDeviation, Extension extension) {
        super(mode);
        this.tcpOrientationVector = tcpOrientationVector;
        this.maximumTcpOrientationDeviation = maximumDeviation;
        this.extension = extension;
        // The back reference is set here so that TCPHackExtension.getSignedDistance can call back
        // into this limit.
        extension.setToolOrientationLimit(this);
        updateTransformRotation(tcpOrientationVector);
    }

    /**
     * Vector that defines the allowed direction for the TCP in base coordinates
     */
    public Vector3 getTCPOrientationVector() {
        return tcpOrientationVector;
    }

    public void setTCPOrientationVector(Vector3 newValue) {
        Vector3 oldValue = this.tcpOrientationVector;
        this.tcpOrientationVector = newValue;
        // The transform is realigned before the event fires, so listeners see a rotation that
        // matches the new vector.
        updateTransformRotation(this.tcpOrientationVector);
        fireEvent(new PropertyChangeEvent(this, "TCPOrientationVector", oldValue, newValue));
    }

    /**
     * Maximum allowed angle [rad] between <code>tcpOrientationVector</code> and the actual tool
     * orientation.
     */
    public double getMaximumTcpOrientationDeviation() {
        return maximumTcpOrientationDeviation;
    }

    /**
     * The value is stored as given and the transform is left alone; only the vector drives the
     * rotation.
     */
    public void setMaximumTcpOrientationDeviation(double newValue) {
        double oldValue = this.maximumTcpOrientationDeviation;
        maximumTcpOrientationDeviation = newValue;
        fireEvent(new PropertyChangeEvent(this, "maximumTcpOrientationDeviation", oldValue, newValue));
    }


    /**
     * Uses the limit's own mode, and only DISABLED yields the default vector; the overload below
     * asks isLimitDefined about a caller-given mode instead.
     */
    protected Vector3 getTCPOrientationVectorForController() {
        return mode != SafetyLimitMode.DISABLED ? tcpOrientationVector : DISABLED_TOOL_ORIENTATION_VECTOR;
    }

    public Vector3 getTCPOrientationVectorForController(SafetyLimitMode mode) {
        return isLimitDefined(mode) ? getTCPOrientationVector() : DISABLED_TOOL_ORIENTATION_VECTOR;
    }

    protected double getMaximumTCPOrientationDeviationForController() {
        return mode != SafetyLimitMode.DISABLED ? maximumTcpOrientationDeviation : TOOL_ORIENTATION_DEVIATION_DEFAULT;
    }

    public double getMaximumTCPOrientationDeviationForController(SafetyLimitMode mode) {
        return isLimitDefined(mode) ? maximumTcpOrientationDeviation : TOOL_ORIENTATION_DEVIATION_DEFAULT;
    }


    /**
     * Builds a zero-translation transform from the rotation vector, takes its z column as the tool
     * direction, and returns the angle in radians (0 to PI) to the allowed vector.
     */
    private double getToolOrientationDeviationAngle(Vector3d toolOrientation) {
        Transform3D toolTransform = URMath.getTransform(new Vector3d(), toolOrientation);
        Vector3d toolVector = new Vector3d();
        Matrix3d rotMat = new Matrix3d();
        toolTransform.get(rotMat);
        rotMat.getColumn(2, toolVector); // z axis of the tool frame is the tool direction
        return toolVector.angle(tcpOrientationVector.toVector3d());
    }

    /**
     * Positive means inside the limit and negative means outside. Example: with a 30° maximum and
     * a tool 10° off, the result is 20° (about 0.349 rad). A maximum of PI or more returns PI at
     * once.
     */
    public double getLimitCloseness(Vector3d toolOrientation) {
        if (maximumTcpOrientationDeviation >= Math.PI) {
            return Math.PI;  // max deviation is >= 180 is always safe
        }
        return maximumTcpOrientationDeviation - Math.abs(getToolOrientationDeviationAngle(toolOrientation));
    }

    @Override
    public boolean hasFeatureSourceChanged(GeomFeature feature) {
            if (feature == null) {
                return false;
            }
            //- check status of superclass first* -
            if (super.hasFeatureSourceChanged(feature)) {
                return true;
            }
            //- check tcp vector* -
            double[] tcpVectorArray = tcpOrientationVector.toDoubleArray();
            Vector3 otherTcpOrientationVector = getTcpOrientationVectorFromTransform(feature.getTransform());
            double[] tcpVectorArrayOther = otherTcpOrientationVector.toDoubleArray();
            return !(new EqualsBuilder(0.001D).append(tcpVectorArray, tcpVectorArrayOther)).isEquals();
    }

    /**
     * The third column of the rotation is the tool z axis; normalizing keeps the result a unit
     * vector.
     */
    private Vector3 getTcpOrientationVectorFromTransform(Transform3D transform) {
        Vector3d toolOrientationVector = new Vector3d();
        Matrix3d rotMat = new Matrix3d();
        transform.get(rotMat);
        rotMat.getColumn(2, toolOrientationVector);
        toolOrientationVector.normalize();
        return Vector3.fromVector3d(toolOrientationVector);
    }

    /**
     * The parser uses this test to decide whether a controller slot holds a real limit: the vector
     * differs from (0,0,1) or the deviation is more than 1e-5 rad from 360°.
     */
    public boolean isDifferentFromDefault() {
        return !tcpOrientationVector.equals(DISABLED_TOOL_ORIENTATION_VECTOR) || !EqualsUtil.equals(maximumTcpOrientationDeviation, TOOL_ORIENTATION_DEVIATION_DEFAULT, 1e-5);
    }

    @Override
    public void copyFromGeomFeature(GeomFeature feature) {
        super.copyFromGeomFeature(feature);
        Vector3 oldValue = this.tcpOrientationVector;
        if (feature == null) {
            this.tcpOrientationVector = DISABLED_TOOL_ORIENTATION_VECTOR;
            // With the vector reset to (0,0,1), the transform is set to identity directly instead
            // of through updateTransformRotation.
            transform.setIdentity();
            double oldTcpDeviationValue = this.maximumTcpOrientationDeviation;
            this.maximumTcpOrientationDeviation = TOOL_ORIENTATION_DEVIATION_MAXIMUM;
            extension.clear();
            fireEvent(new PropertyChangeEvent(this, "maximumTcpOrientationDeviation", oldTcpDeviationValue, this.maximumTcpOrientationDeviation));
        } else {
            this.tcpOrientationVector = getTcpOrientationVectorFromTransform(feature.getTransform());
            updateTransformRotation(this.tcpOrientationVector);
            // The extension copies from the feature after the vector and rotation are updated.
            extension.copyFromGeomFeature(feature);
        }
        fireEvent(new PropertyChangeEvent(this, "TCPOrientationVector", oldValue, this.tcpOrientationVector));
    }

    @SuppressWarnings("unchecked")
    public <T extends Extension> T getExtension(Class<T> extensionType) {
            // Returns null when the attached extension is not of the requested type.
            return extensionType.isInstance(extension) ? extensionType.cast(extension) : null;
    }

    public void setExtension(Extension extension) {
        // The new extension gets its back reference before it replaces the old one; the old one
        // keeps its own reference to this limit.
        extension.setToolOrientationLimit(this);
        this.extension = extension;
    }

    @Override
    public int hashCode() {
        // Hashes the same controller-facing values that equals compares, so limits that equal each
        // other also hash alike.
        double[] tcpOrientationArray = getTCPOrientationVectorForController().toDoubleArray();
        return (new HashCodeBuilder(URMath.HASH_CODE_PRECISION)).append(mode).append(tcpOrientationArray).append(getMaximumTCPOrientationDeviationForController())
                .toHashCode();
    }

    /**
     * Check on safety mode, tcp orientation vector and maximum tcp orientation deviation while ignoring all other setting
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ToolOrientationLimit) {
            ToolOrientationLimit other = (ToolOrientationLimit) obj;

            if (other.getSafetyMode() != this.getSafetyMode()) {
                return false;
            }
            // Controller values are compared, not stored ones, so two DISABLED limits are equal
            // even when their vectors differ.
            double[] tcpVectorArray = this.getTCPOrientationVectorForController().toDoubleArray();
            double[] tcpVectorArrayOther = other.getTCPOrientationVectorForController().toDoubleArray();
            return (new EqualsBuilder(1e-5D)).append(tcpVectorArray, tcpVectorArrayOther)
                    .append(this.getMaximumTCPOrientationDeviationForController(), other.getMaximumTCPOrientationDeviationForController()).isEquals();
        }

        return false;
    }

    /**
     * Compares only the stored vector and deviation (tolerance 1e-5) and ignores the mode; the
     * parser uses it to check that the normal and reduced slots agree. other must be non-null.
     */
    public boolean limitDataEquals(ToolOrientationLimit other) {
        double[] tcpVectorArray = this.getTCPOrientationVector().toDoubleArray();
        double[] tcpVectorArrayOther = other.getTCPOrientationVector().toDoubleArray();
        return new EqualsBuilder(1e-5D).append(tcpVectorArray, tcpVectorArrayOther)
                .append(this.getMaximumTcpOrientationDeviation(), other.getMaximumTcpOrientationDeviation()).isEquals();
    }

    @Override
    public String toString() {
        return "ToolOrientationLimit " + getTCPOrientationVector().toString() + ", " + getMaximumTcpOrientationDeviation();
    }

    /**
     * Compares all fields of this object. This includes fields like sourceFeature that are ignored in the public equals method.
     */
    boolean completelyEquals(Object obj) {
        if (!this.equals(obj)) {
            return false;
        }

        // This cast cannot fail, because equals returned true only for ToolOrientationLimit
        // instances.
        ToolOrientationLimit other = (ToolOrientationLimit) obj;

        double[] tcpVectorArray = this.getTCPOrientationVector().toDoubleArray();
        double[] tcpVectorArrayOther = other.getTCPOrientationVector().toDoubleArray();

        // Each array receives the full 4x4 transform matrix, so the rotation and translation are
        // compared too.
        double[] transform = new double[16];
        double[] transformOther = new double[16];

        this.getTransform().get(transform);
        other.getTransform().get(transformOther);

        return (new EqualsBuilder(1e-5D)).append(tcpVectorArray, tcpVectorArrayOther).append(this.getMaximumTcpOrientationDeviation(), other.getMaximumTcpOrientationDeviation())
                       .append(this.getSourceFeatureId(), other.getSourceFeatureId()).append(transform, transformOther).isEquals();
    }

    /**
     * setToolOrientationLimit is called on attach; clear and copyFromGeomFeature mirror the null
     * and non-null paths of the limit's copyFromGeomFeature.
     */
    public interface Extension {
        void setToolOrientationLimit(ToolOrientationLimit toolOrientationLimit);

        void clear();

        void copyFromGeomFeature(GeomFeature feature);
    }

    /**
     * Keeps a TCP offset and asks the owning limit how close a pose is to the limit, after the
     * pose is re-expressed with that offset.
     */
    public static class TCPHackExtension implements Extension {
        private Pose6d tcpOffset;
        private ToolOrientationLimit toolOrientationLimit;

        public TCPHackExtension(Pose6d tcpOffset) {
            this.tcpOffset = tcpOffset;
        }

        public void setToolOrientationLimit(ToolOrientationLimit toolOrientationLimit) {
            this.toolOrientationLimit = toolOrientationLimit;
        }

        public double getSignedDistance(Pose6d toolPose, Pose6d currentTcpOffset) {
            // Returns Double.MAX_VALUE once clear has removed the offset. Otherwise only the
            // rotation of the adjusted pose is passed to getLimitCloseness, which needs the back
            // reference to be set.
            return (tcpOffset == null) ? Double.MAX_VALUE : toolOrientationLimit.getLimitCloseness(Pose6dTransformUtils.getPoseWithModifiedOffset(toolPose, currentTcpOffset,
                    tcpOffset).getRot());
        }

        public void clear() {
            tcpOffset = null;
        }

        public void copyFromGeomFeature(GeomFeature feature) {
            // For a BaseSpatialFeature it takes the robot's latest TCP offset; for other features
            // it takes the feature's own offset.
            tcpOffset = (feature instanceof BaseSpatialFeature) ? RobotState.getLatestRobotState().tcpOffset : feature.getTcpOffset();
        }

        public Pose6d getTcpOffset() {
            return tcpOffset;
        }

        public void setTcpOffset(Pose6d tcpOffset) {
            this.tcpOffset = tcpOffset;
        }

        @Override
        public boolean equals(Object other) {
            // Every TCPHackExtension equals every other one whatever its offset, and hashCode
            // matches this by using the class hash.
            return other instanceof TCPHackExtension;
        }

        @Override
        public int hashCode() {
            return TCPHackExtension.class.hashCode();
        }
    }
}
