/*
 * Drives the safety boundaries screen by wrapping each BoundaryPlane of the current
 * SafetyBoundaries component in a UIBoundary, and sorting the wrappers into an active list of
 * defined planes and an unused pool of undefined ones. Adding a plane moves one wrapper from the
 * pool to the active list and gives it a free name, while removing resets it and moves it back.
 * Every edit changes the selected wrapper's plane directly and then calls updatePropertiesInView,
 * which pushes properties to the view, the 3D visualization and the enablement helper. setView
 * must come first, because activate uses the view, and removeSafetyPlane also needs set3DView.
 * NULL_SAFETY_PLANE stands for "nothing selected".
 */
package com.ur.safety.boundaries.externalapi;

import com.ur.lang.HashCodeBuilder;
import com.ur.lang.PrimitiveUtils;
import com.ur.math.Length;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.viewfacade.lang.URMath;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.util.domain.SpatialFeatureUniqueByName;
import com.ur.safety.util.externalapi.DefinedPointsAndPlanes;
import com.ur.safety.util.externalapi.SelectFeaturePresenter;
import com.ur.safety.util.externalapi.SelectSafetyLimitPresenter;
import com.ur.swing.units.Units;
import com.ur.swing.units.UnitsConverter;
import com.ur.util.Conjunction;
import com.ur.util.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BoundariesPresenter implements ReloadOnSafetyLoaded, SelectFeaturePresenter, SelectSafetyLimitPresenter {

	/**
	 * Pairs a plane with its position in the component's plane array; its private setters are
	 * reachable from the enclosing presenter.
	 */
	public static class UIBoundary {
		/**
		 * Offsets are stored in SI on the plane and converted on each get and set for display.
		 */
		private final UnitsConverter convertLengths = Units.getMetersConverter();

		private final BoundaryPlane plane;
		private final int index;
		private boolean visible;

		UIBoundary(BoundaryPlane plane, int index) {
			this.plane = plane;
			this.index = index;
		}

		/**
		 * The index counts every plane, so wrappers in both lists keep their original array
		 * positions and order.
		 */
		static void transformPlanes(BoundaryPlane[] planes, Collection<UIBoundary> defined, Collection<UIBoundary> undefined) {
			int i = 0;
			for (BoundaryPlane each : planes) {
				if (each.isUndefined()) {
					undefined.add(new UIBoundary(each, i));
				}
				else {
					defined.add(new UIBoundary(each, i));
				}
				i++;
			}
		}

		public int getPlaneIndex() {
			return index;
		}

		public boolean isVisible() {
			return visible;
		}
		private void setVisible(boolean visibleState) {
			this.visible = visibleState;
		}

		public SafetyLimitMode getSafetyLimitMode() {
			return plane.getSafetyMode();
		}
		private void setSafetyLimitMode(SafetyLimitMode mode) {
			plane.setSafetyMode(mode);
		}

		public UUID getFeatureId() {
			return plane.getSourceFeatureId();
		}
		private void setFeature(GeomFeature geomFeature) {
			// Clearing the feature also puts the mode back to disabled, the offset to zero and
			// both restrictions to true, before the plane copies from no feature.
			if (geomFeature == null) {
				setSafetyLimitMode(SafetyLimitMode.DISABLED);
				setOffset(0.0);
				setElbowRestricted(true);
				setFlangeRestricted(true);
			}
			plane.copyFromGeomFeature(geomFeature);
		}

		public String getName() {
			return plane.getName();
		}
		private void setName(String name) {
			plane.setName(name);
		}

		public boolean isElbowChecked() {
			return plane.getExtension(BoundaryPlane.ElbowExtension.class).isElbowRestricted();
		}
		private void setElbowRestricted(boolean elbowRestricted) {
			plane.getExtension(BoundaryPlane.ElbowExtension.class).setElbowRestricted(elbowRestricted);
		}

		public boolean isFlangeChecked() {
			return plane.getExtension(BoundaryPlane.FlangeExtension.class).isFlangeRestricted();
		}
		private void setFlangeRestricted(boolean flangeRestricted) {
			plane.getExtension(BoundaryPlane.FlangeExtension.class).setFlangeRestricted(flangeRestricted);
		}

		public double getOffset() {
			return convertLengths.convertFrom(plane.getDisplacement().getIn(Length.Unit.SI));
		}
		/**
		 * Converts the display value back to meters before storing it as an SI length.
		 */
		private void setOffset(double offset) {
			offset = convertLengths.convertTo(offset);
			plane.setDisplacement(Length.from(offset, Length.Unit.SI));
		}


		/**
		 * Flange restriction is reset through setFeature(null); visibility is turned off so a
		 * reused wrapper starts hidden.
		 */
		public void reset() {
			setOffset(0);
			setFeature(null);
			setSafetyLimitMode(SafetyLimitMode.DISABLED);
			setVisible(false);
			setElbowRestricted(true);
		}

		public boolean isDefined() {
			return !plane.isUndefined();
		}

		@Override
		public int hashCode() {
			return new HashCodeBuilder(URMath.HASH_CODE_PRECISION)
			.append(convertLengths)
			.append(plane)
			.append(index)
			.append(visible)
			.toHashCode();
		}

		@Override
	    public boolean equals(Object obj) {
			if (obj == null || (this.getClass() != obj.getClass())) {
               return false;
	        }
			// Two wrappers are equal only if they wrap the very same BoundaryPlane instance.
			if (((UIBoundary)obj).plane == this.plane) {
				return true;
			}
	        else {
	        	return false;
	        }
	    }

		public BoundaryPlane asBoundaryPlane() {
			return plane;
		}

		public ElementDefinitionState getDefinitionState(GeomFeature feature) {
			return ElementDefinitionState.getState(plane, feature);
		}
	}

	private BoundariesView view;
	private SafetyBoundaryVisualization boundariesVisualization;

	/**
	 * Sentinel selection, compared by reference in removeSafetyPlane and EnableBoundariesView;
	 * index -1 marks it as belonging to no slot.
	 */
	private static final UIBoundary NULL_SAFETY_PLANE = getNullSafetyPlane();

	private final SafetyTextResource text;
	private final FeaturesLookup lookupService;
	private final SafetySettingsLookupService safetySettingsLookupService;

	private final EnableBoundariesView enableView;

	private final List<UIBoundary> activeUIBoundaries = new ArrayList<UIBoundary>();
	private final List<UIBoundary> unusedUIBoundaries = new ArrayList<UIBoundary>();

	/**
	 * Starts at the sentinel so that getters and updates work before anything is selected.
	 */
	private UIBoundary selectedUIBoundary = NULL_SAFETY_PLANE;

	@Inject
	public BoundariesPresenter(SafetyTextResource text, FeaturesLookup lookupService, SafetySettingsLookupService safetySettingsLookupService, EnableBoundariesView enableView) {
		this.text = text;
		this.lookupService = lookupService;
		this.safetySettingsLookupService = safetySettingsLookupService;
		this.enableView = enableView;
	}

	/**
	 * The enablement helper gets the same view before activate, since activate ends in
	 * updateEnablement.
	 */
	public void setView(BoundariesView view) {
		this.view = view;
		enableView.setBoundariesView(view);
		activate();
	}

	public void set3DView(SafetyBoundaryVisualization safetyBoundaryVisualization) {
		this.boundariesVisualization = safetyBoundaryVisualization;
	}

	public void activate() {
		initializePresenter();
		view.setBoundariesList(activeUIBoundaries);
		// Offers only features that are both defined points or planes and unique by name.
		Predicate pointsAndPlanes = new Conjunction(new Predicate[]{new DefinedPointsAndPlanes(), new SpatialFeatureUniqueByName()});
		view.setAvailableFeatures(lookupService.getFeaturesBy(pointsAndPlanes));
		view.setSelectedSafetyPlane(selectedUIBoundary);
		// Reselecting the current selection refreshes its properties, the visualization and the
		// enablement.
		selectSafetyPlane(selectedUIBoundary);
	}

	private void initializePresenter() {
		// Loads from the safety component only while both lists are empty, so reactivating keeps
		// the in-memory edits; reset() clears the lists to force a reload.
		if (activeUIBoundaries.isEmpty() && unusedUIBoundaries.isEmpty()) {
			final SafetyBoundaries boundaries = safetySettingsLookupService.getSafetyComponent(SafetyBoundaries.class);
			selectedUIBoundary = NULL_SAFETY_PLANE;
			final BoundaryPlane[] planes = boundaries.getBoundaryPlanes();
			UIBoundary.transformPlanes(planes, activeUIBoundaries, unusedUIBoundaries);
		}
	}

	public void deactivate() {
	}

	@Override
	public void selectFeature(SpatialFeature selectedGeomFeature) {
		// Only a plane's first feature switches the mode to BOTH, and changing to another feature
		// keeps the mode the user chose; the cast means callers must pass a GeomFeature or null.
		if (selectedUIBoundary.getFeatureId() == null && selectedGeomFeature != null) {
			selectedUIBoundary.setSafetyLimitMode(SafetyLimitMode.BOTH);
		}
		selectedUIBoundary.setFeature((GeomFeature) selectedGeomFeature);
		updatePropertiesInView(selectedUIBoundary);
	}

	@Override
	public void synchronizeFeature() {
		// Re-copies geometry only while the plane has a feature and that feature can still be
		// found; otherwise nothing changes.
		if (selectedUIBoundary.getFeatureId() != null) {
			GeomFeature feature = lookupService.getFeatureByUUID(selectedUIBoundary.getFeatureId());
			if (feature != null) {
				selectedUIBoundary.plane.copyFromGeomFeature(feature);
				updatePropertiesInView(selectedUIBoundary);
			}
		}
	}

	public void selectSafetyPlane(UIBoundary selectPlane) {
		selectedUIBoundary = selectPlane;
		enableView.setSelectedSafetyPlane(selectPlane);
		updatePropertiesInView(selectedUIBoundary);
	}

	public void removeSafetyPlane() {
		if (selectedUIBoundary == NULL_SAFETY_PLANE) {
			return;
		}
		// The index is taken before removal so that the previous entry can be chosen next; for
		// example, removing the third of A, B, C, D selects B, and removing the first selects the
		// sentinel.
		int index = activeUIBoundaries.indexOf(selectedUIBoundary);
		activeUIBoundaries.remove(selectedUIBoundary);
		unusedUIBoundaries.add(selectedUIBoundary);
		// The visualization is cleared while the wrapper still holds its plane data, before reset
		// wipes it.
		boundariesVisualization.clearVisualization(selectedUIBoundary);
		selectedUIBoundary.reset();
		UIBoundary nextSelection = NULL_SAFETY_PLANE;
		index--;
		if (index >= 0) {
			nextSelection = activeUIBoundaries.get(index);
		}

		view.setBoundariesList(activeUIBoundaries);
		view.setSelectedSafetyPlane(nextSelection);
		selectSafetyPlane(nextSelection);
	}

	public void addSafetyPlane() {
		if (canAddMore()) {
			// Takes the first unused slot, so slots are reused in pool order.
			UIBoundary safetyPlane = unusedUIBoundaries.remove(0);
			safetyPlane.reset();
			int lowestAvailableNumber = 1;
			String name;
			// Tries "<header> 1", "<header> 2" and so on until the name is missing from the active
			// list; with "X 1" and "X 3" in use, this picks "X 2".
			while (true) {
				name = text.safetyHeaderName() + " " + lowestAvailableNumber;
				if (!planeNameIsUsed(name)) {
					break;
				}
				lowestAvailableNumber++;
			}
			safetyPlane.setName(name);
			activeUIBoundaries.add(safetyPlane);
			view.addSafetyPlane(safetyPlane);
			selectSafetyPlane(safetyPlane);
		}
	}

	/**
	 * Compares only against active planes, so names held in the unused pool do not count.
	 */
	private boolean planeNameIsUsed(String name) {
		for (UIBoundary activeUIBoundary : activeUIBoundaries) {
			if (name.equals(activeUIBoundary.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSafetyLimitMode(SafetyLimitMode safetyLimitMode) {
		selectedUIBoundary.setSafetyLimitMode(safetyLimitMode);
		updatePropertiesInView(selectedUIBoundary);
	}

	public void setOffset(String dispacement) {
		// Passes the current offset as the fallback value for parsing the text.
		selectedUIBoundary.setOffset(PrimitiveUtils.parseDouble(dispacement, selectedUIBoundary.getOffset()));
		updatePropertiesInView(selectedUIBoundary);
	}

	public void setName(String name) {
		selectedUIBoundary.setName(name);
		updatePropertiesInView(selectedUIBoundary);
	}

	public void setElbowRestricted(boolean elbowRestricted) {
		selectedUIBoundary.setElbowRestricted(elbowRestricted);
		updatePropertiesInView(selectedUIBoundary);
	}

	public void setFlangeRestricted(boolean flangeRestricted) {
		selectedUIBoundary.setFlangeRestricted(flangeRestricted);
		updatePropertiesInView(selectedUIBoundary);
	}

	public void toggleVisible() {
		selectedUIBoundary.setVisible(!selectedUIBoundary.isVisible());
		updatePropertiesInView(selectedUIBoundary);
	}

	/**
	 * Empties both lists so that activate rebuilds them from the current safety component.
	 */
	@Override
	public void reset() {
		activeUIBoundaries.clear();
		unusedUIBoundaries.clear();
		activate();
		deactivate();
	}

	public boolean canAddMore() {
		return (!unusedUIBoundaries.isEmpty());
	}

	/**
	 * Looks up the feature again on every update, so the properties and definition state reflect
	 * the feature as it is now.
	 */
	private void updatePropertiesInView(UIBoundary selectedBoundary) {
		GeomFeature feature = lookupService.getFeatureByUUID(selectedBoundary.getFeatureId());
		BoundaryPlaneProperties boundaryPlaneProperties = new BoundaryPlaneProperties(
				selectedBoundary.getName(),
				feature,
				selectedBoundary.getSafetyLimitMode(),
				selectedBoundary.getOffset(),
				selectedBoundary.isElbowChecked(),
				selectedBoundary.isFlangeChecked());

		view.setPlaneProperties(boundaryPlaneProperties);
		// The 3D view is optional here, and updates are skipped until set3DView is called.
		if (boundariesVisualization != null) {
			boundariesVisualization.updateBoundaryPlanes(selectedBoundary, activeUIBoundaries, unusedUIBoundaries);
		}
		enableView.updateEnablement();
		ElementDefinitionState definitionState = selectedBoundary.getDefinitionState(feature);
		view.setSelectedFeatureState(definitionState);
		view.setShowElbowSphere(isElbowRestrictedByAVisualizedPlane(selectedBoundary));
	}

	/**
	 * True when some active, defined plane restricts the elbow and is either visible or is the
	 * selected plane; a hidden, unselected plane or an undefined one is skipped.
	 */
	private boolean isElbowRestrictedByAVisualizedPlane(UIBoundary selectedBoundary) {
		for (UIBoundary each: activeUIBoundaries) {
			if (each.isElbowChecked()) {
				if ((!Objects.equals(each, selectedBoundary) && !each.isVisible()) || !each.isDefined()) {
					continue;
				}
				return true;
			}
		}
		return false;
	}

	public int getSafetyPlaneCount() {
		return activeUIBoundaries.size();
	}

	/**
	 * Gives the sentinel its own elbow and flange extensions so the getters and resets work on it
	 * like on a real plane.
	 */
	private static UIBoundary getNullSafetyPlane() {
		final List<BoundaryPlane.Extension> extensions = Arrays.asList(new BoundaryPlane.Extension[]{new BoundaryPlane.ElbowExtension(true), new BoundaryPlane.FlangeExtension(true)});
		final BoundaryPlane plane = new BoundaryPlane(SafetyLimitMode.DISABLED, "", new HessianNormalFormPlane(), Length.ZERO, extensions);
		return new UIBoundary(plane, -1);
	}

	/**
	 * Turns the lock state and the current selection into control enablement, and registers itself
	 * as a lock listener when constructed, so its view must be set before any lock change arrives.
	 */
	static class EnableBoundariesView implements SafetyLockListener {
		private final SafetyLock safetyLock;
		private BoundariesView view;
		private final FeaturesLookup featuresLookup;

		private UIBoundary safetyPlane = NULL_SAFETY_PLANE;

		@Inject
		EnableBoundariesView(SafetyLock safetyLock, FeaturesLookup featuresLookup) {
			this.safetyLock = safetyLock;
			this.featuresLookup = featuresLookup;

			safetyLock.addSafetyLockListener(this);
		}

		public void setBoundariesView(BoundariesView view) {
			this.view = view;
		}

		public void setSelectedSafetyPlane(UIBoundary safetyPlane) {
			this.safetyPlane = safetyPlane;
		}

		@Override
		public void doUnlock() {
			updateEnablement();
		}

		@Override
		public void doLock() {
			updateEnablement();
		}

		public void updateEnablement() {
			// The conditions build on each other: unlocked enables add and remove; a real
			// selection then enables rename and feature choice; a changed definition enables
			// synchronize; an assigned feature enables mode, offset, elbow and flange.
			boolean lockConditions = !safetyLock.isLocked();
			view.setEnabledAddRemovePlanes(lockConditions);

			lockConditions = lockConditions && (safetyPlane != NULL_SAFETY_PLANE);
			view.setEnabledRenamePlane(lockConditions);
			view.setEnabledSelectFeature(lockConditions);

			GeomFeature feature = featuresLookup.getFeatureByUUID(safetyPlane.getFeatureId());
			boolean elementDefinitionChanged = lockConditions && safetyPlane.getDefinitionState(feature) == ElementDefinitionState.CHANGED;
			view.setEnabledSynchronizeFeature(elementDefinitionChanged);

			lockConditions = lockConditions && (safetyPlane.getFeatureId() != null);
			view.setEnabledSelectSafetyMode(lockConditions);
			view.setEnabledChangeOffset(lockConditions);
			view.setEnabledElbowRestriction(lockConditions);
			view.setEnabledFlangeRestriction(lockConditions);
		}
	}
}
