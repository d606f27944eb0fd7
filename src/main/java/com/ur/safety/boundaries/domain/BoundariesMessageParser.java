/*
 * Builds a SafetyBoundaries model from sections of the controller's safety configuration. Each of
 * the five parser factories returns an adapter whose parse stores one section (trigger planes,
 * normal or reduced planes, normal or reduced orientation) in fields shared on this object. Any
 * adapter's getResult merges whatever has been stored so far. The merge combines the three
 * mode-specific structs for each of eight planes into one BoundaryPlane, and the two orientation
 * limits into one, choosing the SafetyLimitMode from which slots are defined. Conflicts log a
 * warning, fall back to DISABLED and clear isValidBoundaryConfiguration. All five sections must be
 * parsed before getResult, because the merge dereferences every array and limit.
 */
package com.ur.safety.boundaries.domain;

import com.ur.math.Length;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyLimitMode;
import com.ur.safety.boundaries.core.BoundaryPlane;
import com.ur.safety.boundaries.core.HessianNormalFormPlane;
import com.ur.safety.boundaries.core.SafetyBoundaries;
import com.ur.safety.boundaries.core.ToolOrientationLimit;
import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.util.logging.Log;

import java.io.DataInput;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class BoundariesMessageParser {
    private final BoundaryMessageParser boundaryMessageParser;
    /**
     * These fields stay null until the matching adapter's parse has run.
     */
    private ControllerBoundaryPlane[] triggerReducedModePlanes;
    private ControllerBoundaryPlane[] normalModePlanes;
    private ControllerBoundaryPlane[] reducedModePlanes;
    private ToolOrientationLimit normalOrientation;
    private ToolOrientationLimit reducedOrientation;
    /**
     * Base for the five adapters: each reports SafetyBoundaries as its type and delegates
     * getResult to the outer parser, so any adapter returns the merged model.
     */
    private abstract class ParserAdapter extends SafetyConfigurationParser.ActiveParserTemplate<SafetyBoundaries> {

        @Override
        public Class<SafetyBoundaries> getType() {
            return SafetyBoundaries.class;
        }

        @Override
        public SafetyBoundaries getResult() {
            return BoundariesMessageParser.this.getResult();
        }
    }
    /**
     * Starts true and is set false by any conflicting plane or orientation; no shown code sets it
     * back to true.
     */
    private boolean isValidBoundaryConfiguration = true;

    @Inject
    public BoundariesMessageParser(BoundaryMessageParser boundaryMessageParser) {
        this.boundaryMessageParser = boundaryMessageParser;
    }

    public SafetyConfigurationParser<SafetyBoundaries> triggerPlanesParser() {
        return new ParserAdapter() {
            @Override
            public void parse(DataInput stream, ChecksumVersion version) throws IOException {
                // The trigger-plane section fills triggerReducedModePlanes, which supplies bit 4
                // in extractBoundaryPlane.
                triggerReducedModePlanes = boundaryMessageParser.parsePlanes(stream, version);
            }
        };
    }

    public SafetyConfigurationParser<SafetyBoundaries> normalModeLimits0BoundariesParser() {
        return new ParserAdapter() {
            @Override
            public void parse(DataInput stream, ChecksumVersion version) throws IOException {
                normalModePlanes = boundaryMessageParser.parsePlanes(stream, version);
            }
        };
    }

    public SafetyConfigurationParser<SafetyBoundaries> normalModeLimits1BoundariesParser() {
        return new ParserAdapter() {
            @Override
            public void parse(DataInput stream, ChecksumVersion version) throws IOException {
                // parseOrientation returns a ToolOrientationLimit whose mode is assigned later by
                // extractToolOrientationLimit.
                normalOrientation = boundaryMessageParser.parseOrientation(stream);
            }
        };
    }

    public SafetyConfigurationParser<SafetyBoundaries> reducedModeLimits0BoundariesParser() {
        return new ParserAdapter() {
            @Override
            public void parse(DataInput stream, ChecksumVersion version) throws IOException {
                reducedModePlanes = boundaryMessageParser.parsePlanes(stream, version);
            }
        };
    }


    public SafetyConfigurationParser<SafetyBoundaries> reducedModeLimits1BoundariesParser() {
        return new ParserAdapter() {
            @Override
            public void parse(DataInput stream, ChecksumVersion version) throws IOException {
                reducedOrientation = boundaryMessageParser.parseOrientation(stream);
            }
        };
    }

    private SafetyBoundaries getResult() {
        // Planes and orientation are merged on each call, so calling again after another parse
        // picks up the new data.
        BoundaryPlane[] boundaryPlanes = extractBoundaryPlanes(normalModePlanes, reducedModePlanes, triggerReducedModePlanes);
        ToolOrientationLimit toolOrientationLimit = extractToolOrientationLimit(normalOrientation, reducedOrientation);

        return new SafetyBoundaries(boundaryPlanes, toolOrientationLimit, isValidBoundaryConfiguration);
    }

    /**
     * Merges the parsed data transfer objects for the different boundary plane configurations of the safety controller into a single
     * BoundaryPlane for the UR model. The safety controller stores the boundary plane data for the same ID in multiple structs which need to be
     * merged into one.
     */
    private BoundaryPlane[] extractBoundaryPlanes(ControllerBoundaryPlane[] normalModePlanes,
                                                  ControllerBoundaryPlane[] reducedModePlanes,
                                                  ControllerBoundaryPlane[] triggerReducedModePlanes) {
        // The plane count is fixed at eight, so each of the three parsed arrays needs at least
        // eight entries.
        BoundaryPlane[] result = new BoundaryPlane[8];
        for (int i = 0; i < result.length; i++) {
            result[i] = extractBoundaryPlane(normalModePlanes[i], reducedModePlanes[i], triggerReducedModePlanes[i], i);
        }
        return result;
    }

    /**
     * Merges the parsed data transfer object for the three safety modes for the same boundary into a single BoundaryPlane object
     */
    private BoundaryPlane extractBoundaryPlane(ControllerBoundaryPlane normalModePlane,
                                               ControllerBoundaryPlane reducedModePlane,
                                               ControllerBoundaryPlane triggerPlane,
                                               int planeNo) {

        // Bit mask of the defined slots: normal=1, reduced=2, trigger=4. Example: normal and
        // trigger both defined gives 5, which goes to the default branch.
        int safetyLimitModeInt = (HessianNormalFormPlane.isDefined(normalModePlane.planeParameters) ? 1 : 0) +
                                 (HessianNormalFormPlane.isDefined(reducedModePlane.planeParameters) ? 2 : 0) +
                                 (HessianNormalFormPlane.isDefined(triggerPlane.planeParameters) ? 4 : 0);
        switch (safetyLimitModeInt) {
            case 0: // disabled
                return createBoundaryPlane(SafetyLimitMode.DISABLED, planeNo, normalModePlane);
            case 1: // normal
                return createBoundaryPlane(SafetyLimitMode.NORMAL, planeNo, normalModePlane);
            case 2: // reduced
                return createBoundaryPlane(SafetyLimitMode.REDUCED, planeNo, reducedModePlane);
            case 3: // normal + reduced
                // A plane used in both modes must have the same parameters within 1e-5; otherwise
                // it is disabled and the configuration is marked invalid.
                if (!normalModePlane.planeParameters.epsilonEquals(reducedModePlane.planeParameters, 1e-5)) {
                    isValidBoundaryConfiguration = false;
                    Log.warning("Reduced and normal mode boundary plane differ!");
                    return createBoundaryPlane(SafetyLimitMode.DISABLED, planeNo, normalModePlane);
                }
                return createBoundaryPlane(SafetyLimitMode.BOTH, planeNo, normalModePlane);
            case 4: // trigger
                return createBoundaryPlane(SafetyLimitMode.TRIGGER, planeNo, triggerPlane);
            // Masks 5, 6 and 7 all land here, and the plane is disabled using the normal slot's
            // parameters.
            default: // any combination of trigger with normal and/or reduced
                isValidBoundaryConfiguration = false;
                Log.warning("Plane defined as both trigger and normal and/or reduced mode boundary!");
                return createBoundaryPlane(SafetyLimitMode.DISABLED, planeNo, normalModePlane);
        }
    }

    private BoundaryPlane createBoundaryPlane(SafetyLimitMode mode, int planeNo, ControllerBoundaryPlane controllerPlane) {
        // The plane name comes from its index, the margin is Length.ZERO, and the extensions come
        // from whichever struct was chosen.
        return new BoundaryPlane(mode, SafetyBoundaries.getDefaultPlaneName(planeNo), controllerPlane.planeParameters, Length.ZERO, controllerPlane.extensions);
    }

    /**
     * Extracts the safety model tool orientation limit from the two tool orientation data transfer objects for normal and reduced mode of the safety controller.
     */
    private ToolOrientationLimit extractToolOrientationLimit(ToolOrientationLimit normalModeLimit, ToolOrientationLimit reducedModeLimit) {
        // Bit mask of the slots that differ from the controller default: normal=1, reduced=2.
        int safetyLimitModeInt = (normalModeLimit.isDifferentFromDefault() ? 1 : 0) + (reducedModeLimit.isDifferentFromDefault() ? 2 : 0);

        switch (safetyLimitModeInt) {
            case 0: // disabled
                // A fully default configuration returns the normal slot's object, marked DISABLED.
                normalModeLimit.setSafetyMode(SafetyLimitMode.DISABLED);
                break;
            case 1: // normal
                normalModeLimit.setSafetyMode(SafetyLimitMode.NORMAL);
                break;
            case 2: // reduced
                // Only here is the reduced object returned, and the normal one is discarded.
                reducedModeLimit.setSafetyMode(SafetyLimitMode.REDUCED);
                return reducedModeLimit;
            case 3: // normal + reduced
                // Normal and reduced must carry the same vector and deviation; otherwise the
                // normal object is returned as DISABLED and the configuration is marked invalid.
                if (!normalModeLimit.limitDataEquals(reducedModeLimit)) {
                    isValidBoundaryConfiguration = false;
                    Log.warning("Reduced and normal mode tool orientation limits differ!");
                    normalModeLimit.setSafetyMode(SafetyLimitMode.DISABLED);
                    return normalModeLimit;
                }
                normalModeLimit.setSafetyMode(SafetyLimitMode.BOTH);
                break;
            default: // other combinations are invalid
                isValidBoundaryConfiguration = false;
                normalModeLimit.setSafetyMode(SafetyLimitMode.DISABLED);
                return normalModeLimit;
        }
        return normalModeLimit;
    }

    /**
     * One mode's plane as read from the controller: Hessian normal form parameters plus
     * extensions, both set once in the constructor.
     */
    static class ControllerBoundaryPlane {
        public final List<BoundaryPlane.Extension> extensions;
        final HessianNormalFormPlane planeParameters;

        ControllerBoundaryPlane(HessianNormalFormPlane planeParameters, List<BoundaryPlane.Extension> extensions) {
            this.planeParameters = planeParameters;
            this.extensions = extensions;
        }
    }

}
