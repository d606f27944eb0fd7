/*
 * Holds the useTp3pe and allowManualHighSpeed flags as a serializable safety setup component with
 * property change support. Each setter fires an event, named by the matching string constant, only
 * when its value actually changes. The checksum contribution writes these two flags, the parser
 * fills them from the configuration stream, and SyncThreePositionWithMiscSafety drives useTp3pe
 * from the teach pendant type.
 */
package com.ur.safety.threepositionenabling.application;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class ThreePositionEnablingConfiguration implements SafetySetupComponent, PropertyChangeSite, Serializable {

    public static final boolean USE_TP_3PE_DEFAULT = false;
    public static final boolean ALLOW_MANUAL_HIGH_SPEED_DEFAULT = true;

    /**
     * Property names carried by the change events the setters fire.
     */
    public static final String USE_TP_3PE_STR = "tp_3pe";
    public static final String ALLOW_MANUAL_HIGH_SPEED_STR = "allow_manual_high_speed";

    private boolean useTpThreePositionDevice = USE_TP_3PE_DEFAULT;
    private boolean allowManualHighSpeed = ALLOW_MANUAL_HIGH_SPEED_DEFAULT;

    /**
     * transient keeps registered listeners out of the serialized settings.
     */
    private final transient URPropertyChangeSupport changeSupport = new URPropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Delegates to equals, so it is no stricter than the ordinary comparison.
     */
    public boolean completelyEquals(Object other) {
        return this.equals(other);
    }
    
    @Override
    public int hashCode() {
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return new EqualsBuilder(1e-05).isEquals(this, obj);
    }

    /**
     * Always false; this component defines no reduced-mode values.
     */
    public boolean isReducedModeDefined() {
        return false;
    }

    public void fireEvent(PropertyChangeEvent evt) {
        changeSupport.firePropertyChange(evt);
    }

    public boolean isUseTp3pe() {
        return useTpThreePositionDevice;
    }

    /**
     * An unchanged value fires nothing, for example setting false on the default false. Going from
     * false to true fires tp_3pe with old value false and new value true.
     */
    public void setUseTp3pe(boolean useTpThreePositionDevice) {
        if (this.useTpThreePositionDevice != useTpThreePositionDevice) {
            boolean oldValue = this.useTpThreePositionDevice;
            this.useTpThreePositionDevice = useTpThreePositionDevice;
            fireEvent(new PropertyChangeEvent(this, USE_TP_3PE_STR, oldValue, useTpThreePositionDevice));
        }
    }

    public boolean isAllowManualHighSpeed() {
        return this.allowManualHighSpeed;
    }

    /**
     * Same rule as setUseTp3pe: setting the default true again fires nothing, while setting false
     * fires allow_manual_high_speed from true to false.
     */
    public void setAllowManualHighSpeed(boolean allowManualHighSpeed) {
        if (this.allowManualHighSpeed != allowManualHighSpeed) {
            boolean oldValue = this.allowManualHighSpeed;
            this.allowManualHighSpeed = allowManualHighSpeed;
            fireEvent(new PropertyChangeEvent(this, ALLOW_MANUAL_HIGH_SPEED_STR, oldValue, allowManualHighSpeed));
        }
    }
}
