/*
 * Holds the SafeHome settings, which are an enabled flag and one float per joint, and announces
 * every change through property change events. Both setters record the old value, store the new
 * one and fire an event named after the property. equals and hashCode work over the object's
 * fields, equals with a 1e-05 tolerance.
 */
package com.ur.safety.safehome;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Used to manage different aspects of the SafeHome contribution on the controller.
 */
public final class SafeHomeConfiguration
        implements PropertyChangeSite, SafetySetupComponent {
    private boolean safeHomeEnabled;

    /**
     * Begins as the shared DEFAULT_POSITION array, and the getter and setter pass array references
     * through without copying.
     */
    private float[] safeHomePosition = DEFAULT_POSITION;

    private final transient URPropertyChangeSupport changeSupport;

    public SafeHomeConfiguration() {
        changeSupport = new URPropertyChangeSupport(this);
    }

    public float[] getSafeHomePosition() {
        return safeHomePosition;
    }

    public void setSafeHomePositionFromJointPositionVector(final JointPositionVector pSafeHomePosition) {
        setSafeHomePosition(URMath.unwrapJointPositionVector(pSafeHomePosition));
    }

    public boolean isSafeHomeSyncedToHome(final JointPositionVector pHomeJointPositionVector) {
        float[] jointPositionValues = getSafeHomePosition();
        float[] homeJointPositionValues = URMath.unwrapJointPositionVector(pHomeJointPositionVector);
        // Joints match when each pair differs by less than about 0.00001.
        return URMath.arrayEpsilonEquals(jointPositionValues, homeJointPositionValues, 0.00001f);
    }

    public void setSafeHomeEnabled(final boolean pEnabled) {
        final boolean oldEnabled = safeHomeEnabled;
        safeHomeEnabled = pEnabled;
        // The old value is captured before assignment so listeners receive both old and new
        // values.
        fireEvent(new PropertyChangeEvent(this, "safeHomeEnabled", oldEnabled, safeHomeEnabled));
    }

    public void setSafeHomePosition(final float[] pNewSafeHomePosition) {
        final float[] oldSafeHomePosition = safeHomePosition;
        safeHomePosition = pNewSafeHomePosition;
        fireEvent(new PropertyChangeEvent(this, "safeHomePosition", oldSafeHomePosition, safeHomePosition));
    }

    public boolean isEnabled() {
        return safeHomeEnabled;
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener pListener) {
        changeSupport.addPropertyChangeListener(pListener);
    }

    @Override
    public void removePropertyChangeListener(final PropertyChangeListener pListener) {
        changeSupport.removePropertyChangeListener(pListener);
    }

    public void fireEvent(final PropertyChangeEvent pEvent) {
        changeSupport.firePropertyChange(pEvent);
    }

    /**
     * Same result as equals, including its tolerance.
     */
    public boolean completelyEquals(final Object pToCheck) {
        return equals(pToCheck);
    }
    
    @Override
    public boolean equals(final Object pToCheck) {
        return new EqualsBuilder(1e-05).isEquals(this, pToCheck);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
    }

    /**
     * Six entries of -1, and SafeHomeContribution treats a position equal to this as not set when
     * reading older versions.
     */
    public static final float[] DEFAULT_POSITION = new float[] { -1.0f, -1.0f, -1.0f, -1.0f, -1.0f, -1.0f };

    /**
     * Always false.
     */
    public boolean isReducedModeDefined() {
        // Safe home isn't written into reduce mode settings, so we return false always.
        return false;
    }
}
