package com.ur.safety.workpiece.core;

import com.ur.monitor.model.Sphere;
import com.ur.view.constants.safety.ToolSphere;

import java.util.Objects;
import java.util.UUID;

/**
 * One tool sphere of the workpiece configuration: its name and id (either may be null; a tool set
 * from a TCP carries that TCP's id), the sphere around the tool, relative to the tool flange, and
 * how the sphere is defined. Instances are built by WorkpieceFactory and never change.
 */
public final class Workpiece {

    public final String name;
    public final UUID id;
    public final Sphere sphere;
    public final ToolSphere toolSphereDefinition;

    Workpiece(String name, UUID id, Sphere sphere, ToolSphere toolSphereDefinition) {
        this.name = name;
        this.id = id;
        this.sphere = sphere;
        this.toolSphereDefinition = toolSphereDefinition;
    }

    public boolean isToolFlange() {
        return toolSphereDefinition == ToolSphere.DEFINED_AS_TOOL_FLANGE;
    }

    /**
     * The id the definition is stored and sent to the controller with.
     */
    public int getToolSphereDefinitionIntValue() {
        return toolSphereDefinition.getId();
    }

    /**
     * All four fields count, so a rename alone is a change worth writing.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Workpiece)) {
            return false;
        }
        Workpiece other = (Workpiece) obj;
        return Objects.equals(name, other.name) && Objects.equals(id, other.id)
                && Objects.equals(sphere, other.sphere) && toolSphereDefinition == other.toolSphereDefinition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, id, sphere, toolSphereDefinition);
    }
}
