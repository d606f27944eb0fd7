/*
 * Supplies the safety setup with its boundaries component: a default made of eight disabled
 * boundary planes and a disabled tool orientation limit, plus reading and writing that component
 * through options. Reading always starts from a default built for the given checksum version, then
 * lets BoundariesPersistence fill it in. Writing is handed to the persistence object, and the
 * controller representation is handed to the string converter. BoundaryDefaults picks the
 * extensions that each new plane and the orientation limit carry, and the versioned variants
 * switch to TCPHack extensions below VERSION_5_0.
 */
package com.ur.safety.boundaries.domain.exposed;

import com.ur.math.Length;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.boundaries.domain.BoundariesPersistence;
import com.ur.safety.boundaries.domain.BoundariesToStringConverter;

import java.util.ArrayList;
import java.util.List;

public final class BoundariesContribution implements SafetySetupContribution<SafetyBoundaries> {

	/**
	 * Holds the extension choices in one place so that both default builders stay consistent.
	 */
	private static class BoundaryDefaults {
		public ToolOrientationLimit.Extension defaultToolOrientationLimitExtension() {
			return ToolOrientationLimit.NULL_EXTENSION;
		}

		public ToolOrientationLimit.Extension defaultToolOrientationLimitExtension(ChecksumVersion version) {
			// From 5.0 on, the result matches the unversioned default; older versions get a
			// TCPHackExtension built with null.
			if (version.atLeast(ChecksumVersion.VERSION_5_0)) {
				return ToolOrientationLimit.NULL_EXTENSION;
			}
			else {
				return new ToolOrientationLimit.TCPHackExtension(null);
			}
		}

		/**
		 * Each call builds a new list and new extension objects, so planes never share mutable
		 * elbow or flange settings.
		 */
		public List<BoundaryPlane.Extension> defaultBoundaryPlaneExtension() {
			final List<BoundaryPlane.Extension> extensions = new ArrayList<BoundaryPlane.Extension>();
			extensions.add(new BoundaryPlane.ElbowExtension(true));
			extensions.add(new BoundaryPlane.FlangeExtension(true));
			return extensions;
		}

		public List<BoundaryPlane.Extension> defaultBoundaryPlaneExtension(ChecksumVersion version) {
			final List<BoundaryPlane.Extension> extensions = new ArrayList<BoundaryPlane.Extension>();
			// Versions before 5.0 get only a TCPHackExtension and no elbow or flange extension, so
			// lookups of those extension types would not find them.
			if (version.atLeast(ChecksumVersion.VERSION_5_0)) {
				extensions.add(new BoundaryPlane.ElbowExtension(true));
				extensions.add(new BoundaryPlane.FlangeExtension(true));
			}
			else {
				extensions.add(new BoundaryPlane.TCPHackExtension(null));
			}
			return extensions;
		}
	}

	private final BoundariesToStringConverter boundariesToStringConverter;
	private final BoundariesPersistence boundariesPersistence;
	private final BoundaryDefaults boundaryDefaults;

	/**
	 * Private, so instances come only from createContribution, which wires the collaborators.
	 */
	private BoundariesContribution(BoundaryDefaults boundaryDefaults, BoundariesPersistence boundariesPersistence, BoundariesToStringConverter boundariesToStringConverter) {
		this.boundaryDefaults = boundaryDefaults;
		this.boundariesPersistence = boundariesPersistence;
		this.boundariesToStringConverter = boundariesToStringConverter;
	}

	public static BoundariesContribution createContribution() {
		return new BoundariesContribution(new BoundaryDefaults(), BoundariesPersistence.createG5Persistence(), BoundariesToStringConverter.createConverter());
	}

	public Class<SafetyBoundaries> getComponentType() {
		return SafetyBoundaries.class;
	}

	@Override
	public SafetyBoundaries createDefaultComponent() {
		final ToolOrientationLimit orientationLimitPlane = new ToolOrientationLimit(SafetyLimitMode.DISABLED, ToolOrientationLimit.DISABLED_TOOL_ORIENTATION_VECTOR, ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM, boundaryDefaults.defaultToolOrientationLimitExtension());

		// The array length fixes the number of plane slots; each slot gets the default name for
		// its index, disabled mode, a disabled plane and zero displacement.
		final BoundaryPlane[] boundaryPlanes = new BoundaryPlane[8];
		for(int i = 0; i < boundaryPlanes.length; i++) {
			boundaryPlanes[i] = new BoundaryPlane(SafetyLimitMode.DISABLED, SafetyBoundaries.getDefaultPlaneName(i), HessianNormalFormPlane.DISABLED, Length.ZERO, boundaryDefaults.defaultBoundaryPlaneExtension());
		}

		return new SafetyBoundaries(boundaryPlanes, orientationLimitPlane, true);
	}

	@Override
	public SafetyBoundaries readFromOptions(ChecksumVersion checksumVersion, Options options) {
		// Persistence returns nothing and fills the component it is given, so the version-matched
		// default must exist first and supplies the planes and extension types being filled.
		final SafetyBoundaries component = createDefaultComponent(checksumVersion);
		boundariesPersistence.readFromOptions(component, options);
		return component;
	}

	/**
	 * Same shape as createDefaultComponent(), but its extensions depend on checksumVersion.
	 */
	SafetyBoundaries createDefaultComponent(ChecksumVersion checksumVersion) {
		final ToolOrientationLimit orientationLimitPlane = new ToolOrientationLimit(SafetyLimitMode.DISABLED, ToolOrientationLimit.DISABLED_TOOL_ORIENTATION_VECTOR, ToolOrientationLimit.TOOL_ORIENTATION_DEVIATION_MAXIMUM, boundaryDefaults.defaultToolOrientationLimitExtension(checksumVersion));

		final BoundaryPlane[] boundaryPlanes = new BoundaryPlane[8];
		for(int i = 0; i < boundaryPlanes.length; i++) {
			boundaryPlanes[i] = new BoundaryPlane(SafetyLimitMode.DISABLED, SafetyBoundaries.getDefaultPlaneName(i), HessianNormalFormPlane.DISABLED, Length.ZERO, boundaryDefaults.defaultBoundaryPlaneExtension(checksumVersion));
		}

		return new SafetyBoundaries(boundaryPlanes, orientationLimitPlane, true);
	}

	@Override
	public void copyToOptions(ChecksumVersion checksumVersion, Options options, SafetyBoundaries component) {
		boundariesPersistence.copyToOptions(checksumVersion, options, component);
	}

	@Override
	public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, SafetyBoundaries component) {
		this.boundariesToStringConverter.copyControllerRepresentationTo(checksumVersion, options, component);
	}

	/**
	 * Every checksum version is accepted.
	 */
	public boolean isSupported(ChecksumVersion checksumVersion) {
		return true;
	}


}
