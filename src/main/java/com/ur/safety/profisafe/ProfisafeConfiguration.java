/*
 * Holds the PROFIsafe settings of a safety setup: an enabled flag, source and destination
 * addresses, and an operational-mode flag. Each setter updates a value and fires a property change
 * only when the value really differs, using one of the PROP_ constants as the property name.
 * Listeners register through the URPropertyChangeSupport instance created in the constructor.
 * equals goes through EqualsBuilder with a 1e-05 tolerance, and completelyEquals delegates to it.
 * The enabled flag also serves as the answer to isReducedModeDefined.
 */
package com.ur.safety.profisafe;

import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class ProfisafeConfiguration implements SafetySetupComponent, Serializable {

	static final String PROP_PROFISAFE_ENABLED = "profisafeEnabled";
	static final String PROP_PROFISAFE_SOURCE_ADDRESS = "profisafeSourceAddress";
	static final String PROP_PROFISAFE_DESTINATION_ADDRESS = "profisafeDestinationAddress";
	static final String PROP_PROFISAFE_OPERATIONAL_MODE = "profisafeOperationalMode";

	/**
	 * transient, so it is not part of the serialized form of this component.
	 */
	private final transient URPropertyChangeSupport changeSupport;
	/**
	 * A new configuration is disabled, with both addresses at 0 and operational mode off.
	 */
	private boolean enabled = false;
	private int sourceAddress = 0;
	private int destinationAddress = 0;
	private boolean operationalModeEnabled = false;

	public ProfisafeConfiguration() {
		changeSupport = new URPropertyChangeSupport(this);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public boolean completelyEquals(Object other) {
		return equals(other);
	}

	@Override
	public boolean equals(Object obj) {
		// The 1e-05 tolerance is the builder's numeric precision for comparing the two objects.
		return new EqualsBuilder(1e-05).isEquals(this, obj);
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
	}

	@Override
	public boolean isReducedModeDefined() {
		// Reduced mode counts as defined exactly when PROFIsafe is enabled.
		return isEnabled();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		// No event on an unchanged value; for example, setEnabled(false) on a new instance fires
		// nothing.
		if(this.enabled != enabled) {
			final boolean oldValue = this.enabled;
			this.enabled = enabled;
			changeSupport.firePropertyChange(PROP_PROFISAFE_ENABLED, oldValue, this.enabled);
		}
	}

	public int getSourceAddress() {
		return sourceAddress;
	}

	public void setSourceAddress(int sourceAddress) {
		// No range check is made here; only the low 16 bits reach the checksum.
		if(this.sourceAddress != sourceAddress) {
			final int oldValue = this.sourceAddress;
			this.sourceAddress = sourceAddress;
			changeSupport.firePropertyChange(PROP_PROFISAFE_SOURCE_ADDRESS, oldValue, this.sourceAddress);
		}
	}

	public int getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(int destinationAddress) {
		if(this.destinationAddress != destinationAddress) {
			final int oldValue = this.destinationAddress;
			this.destinationAddress = destinationAddress;
			changeSupport.firePropertyChange(PROP_PROFISAFE_DESTINATION_ADDRESS, oldValue, this.destinationAddress);
		}
	}

	public boolean isOperationalModeEnabled() {
		return operationalModeEnabled;
	}

	public void setOperationalModeEnabled(boolean operationalModeEnabled) {
		if(this.operationalModeEnabled != operationalModeEnabled) {
			final boolean oldValue = this.operationalModeEnabled;
			this.operationalModeEnabled = operationalModeEnabled;
			changeSupport.firePropertyChange(PROP_PROFISAFE_OPERATIONAL_MODE, oldValue, this.operationalModeEnabled);
		}
	}
}
