/*
 * Builds Workpiece values for the tool-sphere safety setup, either from a raw integer definition
 * code or from a ToolSphere constant. The integer path first resolves the code to an enum constant
 * and then picks a preset. The flange preset uses the fixed flange id. The defined preset gets a
 * null name and id. Any other code yields the disabled workpiece at the origin. The variants
 * taking an id and name skip the presets and hand the caller's values straight to the Workpiece
 * constructor.
 */
package com.ur.safety.workpiece.core;

import com.ur.monitor.model.Sphere;
import com.ur.view.constants.safety.ToolSphere;

import java.util.Arrays;
import java.util.UUID;

@SuppressWarnings({"WeakerAccess", "unused"})
public class WorkpieceFactory {
    
    WorkpieceFactory(){}
    
    // The sphere is kept for the flange and defined cases, but a DEFINED result always gets a null
    // id and name. An unknown code falls through to the disabled workpiece, which drops the
    // sphere.
    public static Workpiece buildWorkpieceFromToolSphereDefinition(int toolSphereDefinition, Sphere sphere) {
        ToolSphere definition = getToolSphereDefinitionFromIntValue(toolSphereDefinition);
        if(definition == ToolSphere.DEFINED_AS_TOOL_FLANGE) {
            return buildToolFlangeWorkpiece(sphere);
        } else if (definition == ToolSphere.DEFINED) {
            return buildDefinedWorkpiece(sphere, null);
        } else {
            return buildUndefinedWorkpiece();
        }
    }
    
    public static Workpiece buildWorkpieceFromToolSphereDefinitionWithIdAndName(int toolSphereDefinition, Sphere sphere, UUID uuid, String name) {
        ToolSphere definition = getToolSphereDefinitionFromIntValue(toolSphereDefinition);
        return new Workpiece(name, uuid, sphere, definition);
    }
    
    public static Workpiece buildWorkpieceFromToolSphereDefinitionEnumWithIdAndName(ToolSphere toolSphereDefinition, Sphere sphere, UUID uuid, String name) {
        return new Workpiece(name, uuid, sphere, toolSphereDefinition);
    }
    
    public static Workpiece buildToolFlangeWorkpiece() {
        return new Workpiece(null, WorkpieceConfiguration.TOOL_FLANGE_ID, Sphere.ORIGIN, ToolSphere.DEFINED_AS_TOOL_FLANGE);
    }
    
    public static Workpiece buildToolFlangeWorkpiece(Sphere sphere) {
        return new Workpiece(null, WorkpieceConfiguration.TOOL_FLANGE_ID, sphere, ToolSphere.DEFINED_AS_TOOL_FLANGE);
    }
    
    public static Workpiece buildDefinedWorkpiece(Sphere sphere, UUID id) {
        return new Workpiece(null, id, sphere, ToolSphere.DEFINED);
    }
    
    public static Workpiece buildUndefinedWorkpiece() {
        return new Workpiece("DISABLED", WorkpieceConfiguration.TOOL_DISABLED_ID, Sphere.ORIGIN, ToolSphere.UNDEFINED);
    }
    
    private static ToolSphere getToolSphereDefinitionFromIntValue(int toolSphereDefinition) {
        // This is a linear search over all constants. A code that matches no constant's id maps to
        // UNDEFINED. If two constants shared an id, the one declared first would win.
        return Arrays.stream(ToolSphere.values()).filter(tool -> tool.getId() == toolSphereDefinition).findFirst().orElse(ToolSphere.UNDEFINED);
    }
    
}
