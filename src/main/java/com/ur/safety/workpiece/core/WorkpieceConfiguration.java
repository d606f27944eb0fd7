package com.ur.safety.workpiece.core;

import com.ur.bean.PropertyChangeSite;
import com.ur.bean.URPropertyChangeSupport;
import com.ur.math.Angle;
import com.ur.monitor.model.Sphere;
import com.ur.polyscope.safety.SafetySetupComponent;
import com.ur.view.constants.safety.ToolSphere;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The tool spheres and the tool direction of a safety setup. The controller always takes three
 * sphere slots: slot 0 is the tool flange, the other two hold tools or are disabled.
 */
public class WorkpieceConfiguration implements PropertyChangeSite, SafetySetupComponent {

    /**
     * Fixed ids: they are stored in the installation and compared when it is read back. They are
     * declared before the two workpieces below, which the factory builds from them.
     */
    public static final UUID TOOL_FLANGE_ID = UUID.fromString("c76c0c2d-a0bc-4381-86ad-af59f295f797");
    public static final UUID TOOL_DISABLED_ID = UUID.fromString("a2beee05-7371-4017-9f18-f4e42b4c0ea3");

    public static final Workpiece TOOL_FLANGE = WorkpieceFactory.buildToolFlangeWorkpiece();
    /**
     * Every slot without a tool holds this very instance, so the report can tell it by reference.
     */
    public static final Workpiece DISABLED_WORKPIECE = WorkpieceFactory.buildUndefinedWorkpiece();

    private static final int NUMBER_OF_TOOL_SPHERES = 3;

    private List<Workpiece> workpieces = toSlots(Collections.singletonList(TOOL_FLANGE));
    private ToolOrientation toolOrientation = new ToolOrientation(null, SphericalUnitVector.Z_AXIS);

    private final transient URPropertyChangeSupport changeSupport = new URPropertyChangeSupport(this);

    /**
     * The flange, two disabled slots and the Z axis as tool direction.
     */
    public WorkpieceConfiguration() {
    }

    /**
     * Always the three slots, flange first.
     */
    public List<Workpiece> getWorkpieces() {
        return Collections.unmodifiableList(workpieces);
    }

    /**
     * An edit from the screen: the list is copied, disabled slots are filled up to three, and the
     * listeners hear of it when anything changed.
     */
    public void setWorkpieces(List<Workpiece> workpieces) {
        List<Workpiece> oldWorkpieces = this.workpieces;
        this.workpieces = toSlots(workpieces);
        changeSupport.firePropertyChange("workpieces", oldWorkpieces, this.workpieces);
    }

    /**
     * Workpieces read from the installation or from the controller, into a configuration that is
     * still being built: the slots are filled the same way, but nobody is told.
     */
    public void setWorkpiecesFromBackend(List<Workpiece> workpieces) {
        this.workpieces = toSlots(workpieces);
    }

    /**
     * The number of slots, disabled ones included.
     */
    public int getNumberOfToolSpheres() {
        return workpieces.size();
    }

    /**
     * The number of tools defined besides the flange; 0 means no tool is defined yet.
     */
    public int getNumberOfToolSpheresForToolPositions() {
        return getToolSpheresForToolPositions().size();
    }

    /**
     * The spheres of the tools, the flange left out.
     */
    public List<Sphere> getToolSpheresForToolPositions() {
        return spheresOf(ToolSphere.DEFINED);
    }

    /**
     * The spheres of the flange and the tools, the disabled slots left out.
     */
    public List<Sphere> getDefinedToolSpheres() {
        return spheresOf(ToolSphere.DEFINED_AS_TOOL_FLANGE, ToolSphere.DEFINED);
    }

    public ToolOrientation getToolOrientation() {
        return toolOrientation;
    }

    /**
     * tcpId is the TCP the direction was copied from, or null.
     */
    public void updateToolOrientation(UUID tcpId, SphericalUnitVector direction) {
        ToolOrientation oldToolOrientation = toolOrientation;
        toolOrientation = new ToolOrientation(tcpId, direction);
        changeSupport.firePropertyChange("toolOrientation", oldToolOrientation, toolOrientation);
    }

    public void updateToolOrientation(UUID tcpId, Angle inclination, Angle azimuth) {
        updateToolOrientation(tcpId, SphericalUnitVector.fromSphericalCoordinates(inclination.asDouble(), azimuth.asDouble()));
    }

    /**
     * Tool spheres take no part in reduced mode.
     */
    @Override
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

    /**
     * Compares what the controller is given: each slot's sphere and definition and the two angles
     * of the tool direction. Names, ids and the source TCP are the installation's own, so a setup
     * read back from the controller equals the one that was sent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        WorkpieceConfiguration other = (WorkpieceConfiguration) obj;
        if (workpieces.size() != other.workpieces.size()) {
            return false;
        }
        for (int i = 0; i < workpieces.size(); i++) {
            Workpiece mine = workpieces.get(i);
            Workpiece theirs = other.workpieces.get(i);
            if (mine.toolSphereDefinition != theirs.toolSphereDefinition || !Objects.equals(mine.sphere, theirs.sphere)) {
                return false;
            }
        }
        SphericalUnitVector direction = toolOrientation.sphericalDirection;
        SphericalUnitVector otherDirection = other.toolOrientation.sphericalDirection;
        return direction.inclination.equals(otherDirection.inclination) && direction.azimuth.equals(otherDirection.azimuth);
    }

    @Override
    public int hashCode() {
        int result = 1;
        for (Workpiece each : workpieces) {
            result = 31 * result + Objects.hash(each.sphere, each.toolSphereDefinition);
        }
        return 31 * result + Objects.hash(toolOrientation.sphericalDirection.inclination, toolOrientation.sphericalDirection.azimuth);
    }

    private List<Sphere> spheresOf(ToolSphere... definitions) {
        List<ToolSphere> wanted = List.of(definitions);
        return workpieces.stream()
                .filter(each -> wanted.contains(each.toolSphereDefinition))
                .map(each -> each.sphere)
                .collect(Collectors.toList());
    }

    /**
     * A copy holding the shared disabled workpiece in every slot without a tool, three slots long.
     */
    private static List<Workpiece> toSlots(List<Workpiece> workpieces) {
        List<Workpiece> result = new ArrayList<>();
        for (Workpiece each : workpieces) {
            result.add(each.toolSphereDefinition == ToolSphere.UNDEFINED ? DISABLED_WORKPIECE : each);
        }
        while (result.size() < NUMBER_OF_TOOL_SPHERES) {
            result.add(DISABLED_WORKPIECE);
        }
        return result;
    }
}
