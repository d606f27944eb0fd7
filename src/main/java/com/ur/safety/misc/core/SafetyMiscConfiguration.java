/*
 * Holds the teach pendant type and the injection molding interface type for the safety setup,
 * fires a property change event to registered listeners when either is set, and writes the
 * controller form into the MiscConfiguration section of an Options object. toString reuses that
 * writer, so the printed text is the same one the controller would receive. Equality and hash
 * codes are worked out reflectively over the whole instance by the builders rather than field by
 * field here.
 */
package com.ur.safety.misc.core;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.util.persist.Options;
import com.ur.util.persist.OptionsSection;
import com.ur.view.constants.dev.TPType;
import com.ur.view.constants.immi.ImmiType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringWriter;

import org.apache.commons.lang3.BooleanUtils;

/**
 * A collection of configuration properties which could not be grouped
 * into any other category.
 */
public final class SafetyMiscConfiguration implements SafetySetupComponent, PropertyChangeSite {

    public static final ImmiType IMMI_TYPE_DEFAULT = ImmiType.NOT_PRESENT;
    public static final int USE_EUROMAP67_DEFAULT = 0;

    public static final String USE_TEACH_PENDANT_STR = "teach_pendant";
    public static final String USE_EUROMAP67_STR = "euromap67";

    /**
     * Defines which teach pendant is used in the safety configuration
     */
    private TPType teachPendant = TPType.NONE;

    /**
     * Defines if Injection Molding Machine Interface, in most places called
     * euromap67, is used or not in the safety configuration
     */
    private ImmiType immiType = IMMI_TYPE_DEFAULT;

    /**
     * Always the default; wrapped in {@link BooleanUtils#toBoolean(int)} so it is written out as 0 or 1.
     */
    private final boolean useEuromap67 = BooleanUtils.toBoolean(USE_EUROMAP67_DEFAULT);

    private final transient URPropertyChangeSupport changeSupport = new URPropertyChangeSupport(this);

    public TPType getTeachPendant() {
        // The field starts as NONE, so it is null only after setTeachPendant(null); in that case
        // this throws instead of returning null.
        if (teachPendant == null) throw new IllegalStateException("Teach pendent capabilities unknown");
        return teachPendant;
    }

    public void setTeachPendant(TPType teachPendant) {
        // Compared by reference, so setting the current value again fires no event; otherwise
        // listeners get the old and new values under the teach_pendant name.
        if (this.teachPendant != teachPendant) {
            TPType oldValue = this.teachPendant;
            this.teachPendant = teachPendant;
            fireEvent(new PropertyChangeEvent(this, USE_TEACH_PENDANT_STR, oldValue, this.teachPendant));
        }
    }

    public ImmiType getImmiType() {
        return immiType;
    }

    public void setImmiType(ImmiType immiType) {
        // Unlike setTeachPendant, this fires on every call, even when the value is unchanged,
        // under the euromap67 property name.
        ImmiType oldValue = this.immiType;
        this.immiType = immiType;
        fireEvent(new PropertyChangeEvent(this, USE_EUROMAP67_STR, oldValue, this.immiType));
    }

    public boolean isReducedModeDefined() {
        return false;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void fireEvent(PropertyChangeEvent evt) {
        changeSupport.firePropertyChange(evt);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        return new EqualsBuilder(1e-05).isEquals(this, obj);
    }

    public boolean completelyEquals(Object other) {
        return equals(other);
    }

    public void copyControllerRepresentationTo(Options options) {
        OptionsSection miscSection = options.getSection("MiscConfiguration");
        // Needs teachPendant to be non-null, since getId is called on it; the pendant goes out as
        // its numeric id, and euromap67 goes out as 0 or 1 taken from useEuromap67, not from
        // immiType.
        miscSection.setInt(USE_TEACH_PENDANT_STR, teachPendant.getId());
        miscSection.setInt(USE_EUROMAP67_STR, BooleanUtils.toInteger(useEuromap67));
    }

    @Override
    public String toString() {
        Options options = new Options();
        copyControllerRepresentationTo(options);
        StringWriter result = new StringWriter();
        // Saves the one-section Options into an in-memory writer; each toString call builds a
        // fresh Options, so it leaves no state behind.
        options.save(result);
        return result.toString();
    }
}
