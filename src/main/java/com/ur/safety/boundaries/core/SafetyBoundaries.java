/*
 * Holds the eight boundary planes and the one tool orientation limit of a safety setup, checking
 * at construction that none of them is missing. Listener registration is passed on to the nine
 * parts as well as to this object, so one listener hears changes from any of them. equals compares
 * with a numeric tolerance, and completelyEquals adds each part's own completelyEquals.
 * createTCPSettings turns the parts' TCP offsets into a settings text, and getDefaultPlaneName
 * gives a plane's default name in the current language.
 */
package com.ur.safety.boundaries.core;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.lang.Defense;
import com.ur.lang.EqualsBuilder;
import com.ur.lang.HashCodeBuilder;
import com.ur.lang.StringUtils;
import com.ur.lang.resources.LocaleProvider;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.safety.Settings;
import com.ur.safety.impl.SafetyTextResourceImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Locale;

/**
 * Describes a set of eight boundary planes and a tool orientation limit.
 * 
 * @see BoundaryPlane
 * @see ToolOrientationLimit
 */
public class SafetyBoundaries implements PropertyChangeSite, SafetySetupComponent
{
	/**
	 * For expert configuration, the boundary plane can be
	 * moved up to this distance offset from the feature
	 * (if the plane is enabled).
	 */
	public static final float MIN_PLANE_DISPLACEMENT = -5;
	/**
	 * Upper end of the displacement range whose lower end is MIN_PLANE_DISPLACEMENT; the two lie
	 * symmetric about zero.
	 */
	public static final float MAX_PLANE_DISPLACEMENT = 5;
	
	public static final int NUMBER_OF_BOUNDARY_PLANES = 8;
	
	private final BoundaryPlane[] boundaryPlanes;
	private final ToolOrientationLimit toolOrientationLimit;
	private final transient URPropertyChangeSupport changeSupport;
	/**
	 * The initializer is always overwritten by the constructor argument, and no method here
	 * changes it afterwards.
	 */
	private transient boolean isValidGuiConfiguration = true;
	
	/**
	 * Creates the boundaries from exactly eight non-null planes and a non-null tool orientation limit.
	 */
	public SafetyBoundaries(BoundaryPlane[] boundaryPlanes, ToolOrientationLimit toolOrientationLimit, boolean isValidGuiConfiguration) {
		// The null check must come before the length check, since reading length of a null array
		// would throw first; checking every element lets the later loops dereference each plane
		// without null checks.
		Defense.notNull(boundaryPlanes, "Null boundary plane array not supported");
		Defense.isCondition(boundaryPlanes.length == NUMBER_OF_BOUNDARY_PLANES,
				String.format("Expected %d boundary planes but got %d", NUMBER_OF_BOUNDARY_PLANES, boundaryPlanes.length));
		
		for (int i = 0; i < NUMBER_OF_BOUNDARY_PLANES; i++) {
			Defense.notNull(boundaryPlanes[i], "Null boundary plane not supported");
		}
		
		Defense.notNull(toolOrientationLimit, "Null tool orientation limit not supported");
		
		changeSupport = new URPropertyChangeSupport(this);
		
		// The caller's array is kept as it is, so later writes into it by the caller change these
		// boundaries; getBoundaryPlanes hands out a copy instead.
		this.boundaryPlanes = boundaryPlanes;
		this.toolOrientationLimit = toolOrientationLimit;
		this.isValidGuiConfiguration = isValidGuiConfiguration;
	}
	
	public boolean isValidGuiConfiguration() {
		return this.isValidGuiConfiguration;
	}
	
	/**
	 * @return The tool orientation limit.
	 */
	public ToolOrientationLimit getToolOrientationLimit() {
		return toolOrientationLimit;
	}
	
	/**
	 * @return The boundary plane at the given index.
	 */
	public BoundaryPlane getBoundaryPlane(int i) {
		// There is no range check, so an index outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		return boundaryPlanes[i];
	}
	
	public BoundaryPlane[] getBoundaryPlanes() {
		// The clone is a new array holding the same plane objects, so replacing entries does not
		// affect this instance, but changing a plane does.
		return boundaryPlanes.clone();
	}
	
	/**
	 * True as soon as one plane both reports isTrigger and has a source feature; for example,
	 * eight planes that are not triggers give false.
	 */
	public boolean isReducedModeDefined() {
		for (BoundaryPlane boundaryPlane : boundaryPlanes) {
			if (boundaryPlane.isTrigger() && !boundaryPlane.isUndefined()) {
				return true;				
			}
		}

		return false;
	}

	// ------------------------------------------------------------------------
	// OVERRIDE PropertyChangeSite
	// ------------------------------------------------------------------------

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// The same listener must later be passed to removePropertyChangeListener, which detaches
		// it from all nine parts in the same way.
		changeSupport.addPropertyChangeListener(listener);
		toolOrientationLimit.addPropertyChangeListener(listener);
		for (BoundaryPlane each : boundaryPlanes) {
			each.addPropertyChangeListener(listener);			
		}
	}
		
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
		toolOrientationLimit.removePropertyChangeListener(listener);
		for (BoundaryPlane each : boundaryPlanes) {
			each.removePropertyChangeListener(listener);
		}
	}

	public void fireEvent(PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt);
	}
	
	@Override
	public int hashCode() {
		return new HashCodeBuilder(URMath.HASH_CODE_PRECISION).reflectHashCode(this);
	}

	@Override 
	public boolean equals(final Object obj) {
		// Uses a tolerance of 1e-05, while hashCode builds on URMath.HASH_CODE_PRECISION.
		return new EqualsBuilder(1e-05).isEquals(this, obj);
	}
	
	/**
	 * Complete equality comparison.
	 * In addition to {@link SafetyBoundaries#equals(Object)}, every boundary plane and the
	 * tool orientation limit are compared with their own completelyEquals.
	 */
	public boolean completelyEquals(final Object obj) {
		if (!this.equals(obj))
			return false;
		
		// This cast relies on equals having returned false for any obj that is not a
		// SafetyBoundaries.
		SafetyBoundaries second = (SafetyBoundaries)obj;
		
		for (int i = 0; i < NUMBER_OF_BOUNDARY_PLANES; i++) {
			if (!boundaryPlanes[i].completelyEquals(second.getBoundaryPlane(i))) {
				return false;
			}
		}
		
		return toolOrientationLimit.completelyEquals(second.getToolOrientationLimit());
	}

	public String createTCPSettings()
	{
		// A plane without the extension or without an offset is skipped, so the indices can have
		// gaps; with only plane 2 set, the text is the header followed by one line starting "2 =
		// [".
		String result = "[settings]\n";
		
		for(int i = 0; i < NUMBER_OF_BOUNDARY_PLANES; i++) {
			BoundaryPlane.TCPHackExtension tcpHackExtension = boundaryPlanes[i].getExtension(BoundaryPlane.TCPHackExtension.class);
			Pose6d tcpOffset = tcpHackExtension == null ? null : tcpHackExtension.getTcpOffset();
			if(tcpOffset != null) {
				result += i + " = [" + StringUtils.joinStringsWith(",", tcpOffset.toArray()) + "]\n";
			}
		}
		
		ToolOrientationLimit.TCPHackExtension tcpHackExtension = toolOrientationLimit.getExtension(ToolOrientationLimit.TCPHackExtension.class);
		Pose6d tcpOffset = tcpHackExtension == null ? null : tcpHackExtension.getTcpOffset();
		if(tcpOffset != null) {
			result += "o = [" + StringUtils.joinStringsWith(",", tcpOffset.toArray()) + "]\n";
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("SafetyBoundaries:\n");
		
		for (int i = 0; i < NUMBER_OF_BOUNDARY_PLANES; i++) {
			result.append("\t").append(boundaryPlanes[i].toString()).append("\n");
		}
		
		result.append("\t").append(toolOrientationLimit.toString());
		
		return result.toString();
	}

	public static String getDefaultPlaneName(int planeNo) {
		// getLocale reads Settings.getLanguage() each time it is called, so the name follows the
		// language setting when the text is looked up.
		SafetyTextResourceImpl resources = new SafetyTextResourceImpl(new LocaleProvider()
		{
			@Override
			public Locale getLocale()
			{
				return Settings.getLanguage().getLocale();
			}
		});
		return resources.safetyPlaneDefaultName(planeNo);
	}	
	
}
