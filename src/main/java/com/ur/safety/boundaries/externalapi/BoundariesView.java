package com.ur.safety.boundaries.externalapi;

import com.ur.polyscope.geomfeature.SpatialFeature;

/**
 * Receives all state from BoundariesPresenter; the presenter holds the plane lists and the
 * selection.
 */
public interface BoundariesView {

	static final String EDITNAME = "rename.EditNameView";

	public void setBoundariesList(Iterable<BoundariesPresenter.UIBoundary> activeUIBoundaries);

	public void addSafetyPlane(BoundariesPresenter.UIBoundary safetyPlane);

	public void setPlaneProperties(BoundaryPlaneProperties planeProperties);

	public void setSelectedSafetyPlane(BoundariesPresenter.UIBoundary selectedUIBoundary);

	public void setAvailableFeatures(Iterable<SpatialFeature> iterable);

	public void setSelectedFeatureState(ElementDefinitionState state);

	/**
	 * True when some active, defined, elbow-restricted plane is visible or selected.
	 */
	public void setShowElbowSphere(boolean showAllElbowSpheres);

	/**
	 * Set whether adding and removing planes should be enabled.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledAddRemovePlanes(boolean enabled);

	/**
	 * Set whether the user should be able to rename planes.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledRenamePlane(boolean enabled);

	/**
	 * Set whether the plane can be assigned a new feature.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledSelectFeature(boolean enabled);

	/**
	 * Set whether the plane can be synchronized with its feature. This is enabled only when the
	 * feature has changed since it was copied.
	 */
	public void setEnabledSynchronizeFeature(boolean enabled);
	/**
	 * Set whether the safety limit mode of this plane can be changed.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledSelectSafetyMode(boolean enabled);

	/**
	 * Set whether the offset of the plane relative to its associated feature can be changed.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledChangeOffset(boolean enabled);

	/**
	 * Set whether the plane restriction for the elbow can be set.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledElbowRestriction(boolean enabled);

	/**
	 * Set whether the plane restriction for the flange can be set.
	 * @param enabled	State of enablement.
	 */
	public void setEnabledFlangeRestriction(boolean enabled);

}
