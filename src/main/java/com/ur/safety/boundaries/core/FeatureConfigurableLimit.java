package com.ur.safety.boundaries.core;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.UUID;

import javax.media.j3d.Transform3D;

/**
 * Base for a limit tied to a geometry feature by its id. It carries a safety mode and a transform,
 * and reports mode changes to property change listeners.
 */
public abstract class FeatureConfigurableLimit implements PropertyChangeSite  
{
	/**
	 * The largest distance in meter for a {@link GeomFeature}
	 * to be considered equal to the limit.
	 * 
	 * This is needed as it can happen some (numerical) noise will be present in the 
	 * transformation/distance calculation.
	 */
	protected static final double MAXIMUM_VALUE_FOR_FEATURE_TO_BE_CONSIDERED_EQUAL = 0.001;

	/**
	 * The {@link Transform3D} specifying the geometric configuration.
	 */
	protected final Transform3D transform = new Transform3D();
	protected SafetyLimitMode mode;
	
	private UUID sourceId = null;
	private final transient URPropertyChangeSupport changeSupport;
	
	/**
	 * Public constructor.
	 */
	public FeatureConfigurableLimit(SafetyLimitMode mode)	{
		this.mode   = mode;
		this.changeSupport = new URPropertyChangeSupport(this);
	}
	
	/**
	 * Check if this {@link FeatureConfigurableLimit} can be defined by this {@link SafetyLimitMode}
	 * 
	 * Check if this limit is in a mode that can be activated by this safety mode.
	 */
	public boolean isLimitDefined(  SafetyLimitMode mode) {
		// Asking for DISABLED always gives false. NORMAL, REDUCED and BOTH match this limit's own
		// mode, or any mode when this limit is BOTH. TRIGGER matches only TRIGGER.
		switch (mode) {
			case DISABLED:
				return false;
			case NORMAL:
			case REDUCED:
			case BOTH:
				if ((this.mode == mode) || (this.mode == SafetyLimitMode.BOTH)) {
					return true;				
				}
				else {
					return false;
				}
			case TRIGGER:
				if (this.mode == SafetyLimitMode.TRIGGER) {
					return true;
				}
				else {
					return false;
				}
		}
		
		// Reached only for modes not listed above, which count as defined.
		return true;
	}
	
	/**
	 * Replaces only the rotation so that the local z axis follows newZAxis.
	 */
	protected void updateTransformRotation(Vector3 newZAxis) {
		transform.setRotation(URMath.getRotationMatrixForZAxis(newZAxis));			
	}

	/**
	 * Needs both a source feature id and a mode other than DISABLED.
	 */
	public boolean isDefinedAndEnabled() {
		if (isUndefined() || !isEnabled()) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Depends only on the source id, not on the mode.
	 */
	public boolean isUndefined() {
		if (sourceId == null) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * No ids are compared. This is true only when a feature is given and no source id is set yet.
	 */
	public boolean hasFeatureSourceChanged(GeomFeature feature) {
		if ((feature != null) && (sourceId == null)) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Sets the source feature id of this instance from the given geom feature.
	 */
	public void copyFromGeomFeature(GeomFeature feature) {
		// A null feature clears the id, which makes the limit undefined.
		this.setSourceFeatureId(feature == null ? null : feature.getId());
	}

	/**
	 * Returns {@link SafetyLimitMode}.
	 */
	public SafetyLimitMode getSafetyMode() {
		return mode;
	}
	
	/**
	 * Returns sourceId.
	 */
	public UUID getSourceFeatureId() {
		return sourceId;
	}

	/**
	 * Returns {@link Transform3D}.
	 */
	public Transform3D getTransform() {
		// Returns the live instance, so changes made by callers change this limit.
		return transform;
	}
	
	/**
	 * Sets {@link SafetyLimitMode}.
	 */
	public void setSafetyMode(SafetyLimitMode newValue) {
		SafetyLimitMode oldValue = mode; 
		mode = newValue;
		fireEvent(new PropertyChangeEvent(this, "mode", oldValue, newValue));
	}
	
	/**
	 * Returns <CODE>true</CODE> if {@link SafetyLimitMode} is not DISABLED.
	 */
	public boolean isEnabled() {
		if (mode == SafetyLimitMode.DISABLED) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Sets sourceId.
	 * 
	 * Do not use directly in production code, use the copyFromGeomFeature.
	 */	
	@Deprecated
	public void setSourceFeatureId(UUID featureId) {
		this.sourceId = featureId;
	}
	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
	
	public void fireEvent(PropertyChangeEvent evt)	{
		changeSupport.firePropertyChange(evt);
	}
}
