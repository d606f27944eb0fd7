/*
 * Persists and restores a safety setup's workpiece configuration as an options section, and
 * supplies its default. readFromOptions starts from the defaults and then replaces them with the
 * stored workpieces and tool orientation. The workpieces are stored as three parallel entries:
 * sphere text, names and ids. copyToOptions writes everything back, while
 * copyControllerRepresentationTo writes only the sphere text and the orientation angles, as
 * floats. The sphere text carries a fifth definition code from checksum version 5.7 on; on
 * reading, a missing code is inferred from the workpiece's position and id.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.StringUtils;
import com.ur.math.Angle;
import com.ur.math.Length;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.OptionsSection;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumVersion;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.installation.SafetySetupConverter;
import com.ur.safety.workpiece.core.SphericalUnitVector;
import com.ur.safety.workpiece.core.ToolOrientation;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.safety.workpiece.core.WorkpieceFactory;
import com.ur.view.constants.safety.ToolSphere;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class WorkpieceContribution implements SafetySetupContribution<WorkpieceConfiguration>, SafetySetupConverter<WorkpieceConfiguration> {

    static final String WORKPIECE_CONFIGURATION_SECTION = "WorkpieceConfiguration";
    static final String TOOL_SPHERES_KEY = "toolSpheres";
    private static final String TOOL_SPHERE_NAMES_KEY = "toolSphereNames";
    private static final String TOOL_SPHERE_IDS_KEY = "toolSphereIDs";
    private static final String TOOL_DIRECTION_ID_KEY = "toolDirectionID";
    private static final String TOOL_DIRECTION_INCLINATION_KEY = "toolDirectionInclination";
    private static final String TOOL_DIRECTION_AZIMUTH_KEY = "toolDirectionAzimuth";


    /**
     * The defaults are the tool flange followed by two disabled workpieces. Arrays.asList makes
     * this a fixed-size list, so getWorkpieceList returns a copy of it rather than the list
     * itself.
     */
    private static final List<Workpiece> WORKPIECE_DEFAULT = Arrays.asList(
            WorkpieceConfiguration.TOOL_FLANGE, WorkpieceConfiguration.DISABLED_WORKPIECE, WorkpieceConfiguration.DISABLED_WORKPIECE);
    private static final Angle TOOL_DIRECTION_INCLINATION_DEFAULT = Angle.ZERO;
    private static final Angle TOOL_DIRECTION_AZIMUTH_DEFAULT = Angle.ZERO;


    @Override
    public Class<WorkpieceConfiguration> getComponentType() {
        return WorkpieceConfiguration.class;
    }

    @Override
    public WorkpieceConfiguration createDefaultComponent() {
        WorkpieceConfiguration component = new WorkpieceConfiguration();
        setToDefaults(component);
        return component;
    }

    @Override
    public void convertToG5(WorkpieceConfiguration setup) {
        setToDefaults(setup);
    }

    @Override
    public List<String> getAffectedG3SafetyItems(WorkpieceConfiguration setup, SafetyTextResource textResource) {
        return Collections.emptyList();
    }

    private void setToDefaults(WorkpieceConfiguration component) {
        component.setWorkpieces(WORKPIECE_DEFAULT);
        // The default orientation points along the Z axis and has no source TCP id.
        component.updateToolOrientation(null, SphericalUnitVector.Z_AXIS);
    }

    @Override
    public WorkpieceConfiguration readFromOptions(ChecksumVersion checksumVersion, Options options) {
        // Starting from the defaults means any key missing from the section leaves its default
        // value in place.
        WorkpieceConfiguration component = createDefaultComponent();
        OptionsSection section = options.getSection(WORKPIECE_CONFIGURATION_SECTION);
        String toolSpheresArray = section.getString(TOOL_SPHERES_KEY, null);
        String[] toolSphereNames = section.getStringArray(TOOL_SPHERE_NAMES_KEY, null);
        String[] toolSphereIDs = section.getStringArray(TOOL_SPHERE_IDS_KEY, null);
        // The names and ids arrays are indexed in parallel with the sphere strings, so each must
        // have at least as many entries as there are spheres.
        List<Workpiece> workpieceList = getWorkpieceList(toolSpheresArray, toolSphereNames, toolSphereIDs);
        component.setWorkpiecesFromBackend(workpieceList);
        
        
        UUID tcpId = section.getUUID(TOOL_DIRECTION_ID_KEY, null);
        // A missing TCP id becomes null, and missing angles default to zero.
        component.updateToolOrientation(tcpId,
                SphericalUnitVector.fromSphericalCoordinates(
                        section.getDouble(TOOL_DIRECTION_INCLINATION_KEY, TOOL_DIRECTION_INCLINATION_DEFAULT.asDouble()),
                        section.getDouble(TOOL_DIRECTION_AZIMUTH_KEY, TOOL_DIRECTION_AZIMUTH_DEFAULT.asDouble())));
        return component;
    }

    private List<Workpiece> getWorkpieceList(String toolSpheresArray, String[] toolSphereNames, String[] toolSphereIDs) {
        // Empty or missing text returns a fresh copy of the defaults. Otherwise, for example,
        // "[[0.0, 0.0, 0.0, 0.0, 2], [0.1, 0.0, 0.05, 0.02]]" loses its outer brackets and splits
        // into "0.0, 0.0, 0.0, 0.0, 2" and "0.1, 0.0, 0.05, 0.02".
        if (StringUtils.isNullOrEmpty(toolSpheresArray)) return new ArrayList<>(WORKPIECE_DEFAULT);
        String trimmedToolSpheresArray = trimLeadingAndTrailingBrackets(toolSpheresArray);
        String[] sphereStrings = splitToolSpheresArrayToWorkpieceStrings(trimmedToolSpheresArray);
        return IntStream.range(0, sphereStrings.length)
                .mapToObj(index -> mapWorkpieceFromToolSphereArrays(index, sphereStrings, toolSphereNames, toolSphereIDs))
                .collect(Collectors.toList());
    }

    private String trimLeadingAndTrailingBrackets(String toolSpheresArray) {
        return toolSpheresArray.trim().replace("[[", "").replace("]]", "");
    }

    private String[] splitToolSpheresArrayToWorkpieceStrings(String trimmedToolSpheresArray) {
        // The separator must be exactly a closing bracket, a comma, one space and an opening
        // bracket; any other spacing leaves the spheres unsplit.
        return trimmedToolSpheresArray.split("], \\[");
    }

    private Workpiece mapWorkpieceFromToolSphereArrays(int index, String[] sphereStrings, String[] toolSphereNames, String[] toolSphereIDs) {
        // An empty or null id becomes a null UUID, and malformed text makes UUID.fromString throw.
        UUID toolSphereID = StringUtils.isNullOrEmpty(toolSphereIDs[index]) ? null : UUID.fromString(toolSphereIDs[index]);
        String toolSphereName = toolSphereNames[index];
        String sphereString = sphereStrings[index];
        return parseWorkpieceFromString(sphereString,toolSphereName, toolSphereID, index);
    }

    private Workpiece parseWorkpieceFromString(String sphereString, String toolSphereName, UUID toolSphereID, int index) {
        // Whitespace is removed before splitting. "0.1, 0.0, 0.05, 0.02" therefore gives center
        // (0.1, 0.0, 0.05) and a radius of 0.02 taken as SI.
        String[] sphereValues = sphereString.replaceAll("\\s","").split(",");
        double x = Double.parseDouble(sphereValues[0]);
        double y = Double.parseDouble(sphereValues[1]);
        double z = Double.parseDouble(sphereValues[2]);
        double radius = Double.parseDouble(sphereValues[3]);
        Sphere sphere = new Sphere(new Vector3(x,y,z), Length.from(radius, Length.Unit.SI));
        // With a fifth value, that code is used as is. With four values, index 0 becomes the tool
        // flange, and a later index is UNDEFINED when its id equals the disabled workpiece id and
        // DEFINED otherwise.
        int definition = isToolSphereDefinitionIncluded(sphereValues) ? Integer.parseInt(sphereValues[4]) : getDefaultToolSphereDefinition(index, toolSphereID);
        return WorkpieceFactory.buildWorkpieceFromToolSphereDefinitionWithIdAndName(
                definition,
                sphere,
                toolSphereID,
                toolSphereName);
    }

    private boolean isToolSphereDefinitionIncluded(String[] sphereValues) {
        // Only exactly five values count as carrying a definition; four, or any other count, falls
        // back to the inferred default.
        if(sphereValues.length == 5){
            return true;
        }
        return false;
    }

    private int getDefaultToolSphereDefinition(int index, UUID toolSphereID) {
        return index == 0 ? ToolSphere.DEFINED_AS_TOOL_FLANGE.getId() : getToolSphereDefinition(toolSphereID);
    }

    private int getToolSphereDefinition(UUID toolSphereID) {
        // UUID.equals(null) is false, so a workpiece with no stored id is treated as DEFINED.
        if (WorkpieceConfiguration.DISABLED_WORKPIECE.id.equals(toolSphereID)) {
            return ToolSphere.UNDEFINED.getId();
        }
        return ToolSphere.DEFINED.getId();
    }

    @Override
    public void copyToOptions(ChecksumVersion checksumVersion, Options options, WorkpieceConfiguration component) {
        OptionsSection section = options.getSection(WORKPIECE_CONFIGURATION_SECTION);
        // Names may be null. A null id is written as a null entry, which readFromOptions turns
        // back into a null UUID.
        String[] toolSphereNames = new String[component.getNumberOfToolSpheres()];
        String[] toolSphereIDs = new String[component.getNumberOfToolSpheres()];
        for (int i = 0; i < component.getNumberOfToolSpheres(); i++) {
            Workpiece each = component.getWorkpieces().get(i);
            toolSphereNames[i] = each.name;
            if(each.id == null) toolSphereIDs[i] = null;
            else toolSphereIDs[i] = each.id.toString();
        }
        // The sphere text includes the definition code only when the checksum version is at least
        // 5.7.
        section.setStringArray(TOOL_SPHERES_KEY, generateToolSpheresString(component.getWorkpieces(), checksumVersion));
        section.setStringArray(TOOL_SPHERE_NAMES_KEY, toolSphereNames);
        section.setStringArray(TOOL_SPHERE_IDS_KEY, toolSphereIDs);
        
        ToolOrientation toolOrientation = component.getToolOrientation();
        section.setUUID(TOOL_DIRECTION_ID_KEY, toolOrientation.sourceTCPId);
        section.setDouble(TOOL_DIRECTION_INCLINATION_KEY, toolOrientation.sphericalDirection.inclination.asDouble());
        section.setDouble(TOOL_DIRECTION_AZIMUTH_KEY, toolOrientation.sphericalDirection.azimuth.asDouble());

    }

    @Override
    public void copyControllerRepresentationTo(ChecksumVersion checksumVersion, Options options, WorkpieceConfiguration component) {
        OptionsSection section = options.getSection(WORKPIECE_CONFIGURATION_SECTION);
        section.setStringArray(TOOL_SPHERES_KEY, generateToolSpheresString(component.getWorkpieces(), checksumVersion));
        ToolOrientation toolOrientation = component.getToolOrientation();
        section.setFloat(TOOL_DIRECTION_INCLINATION_KEY, toolOrientation.sphericalDirection.inclination.asFloat());
        section.setFloat(TOOL_DIRECTION_AZIMUTH_KEY, toolOrientation.sphericalDirection.azimuth.asFloat());
    }
    
    /**
     * Every checksum version is accepted; the version only affects the sphere text format.
     */
    public boolean isSupported(ChecksumVersion setupVersion) {
        return true;
    }

    private String[] generateToolSpheresString(List<Workpiece> workpieceList, ChecksumVersion checksumVersion) {
        return workpieceList
                .stream()
                .map(workpiece -> convertWorkpieceToToolSphereString(workpiece, checksumVersion))
                .toArray(String[]::new);
    }

    /**
     * Values are narrowed to float before appending. For center (0.1, 0, 0.05), radius 0.02 m and
     * code d, this yields "[0.1, 0.0, 0.05, 0.02, d]" from 5.7 on and "[0.1, 0.0, 0.05, 0.02]"
     * before it.
     */
    private String convertWorkpieceToToolSphereString(Workpiece workpiece, ChecksumVersion checksumVersion) {
        StringBuilder builder = new StringBuilder();
        String separator = ", ";
        float x = (float) workpiece.sphere.center.x();
        float y = (float) workpiece.sphere.center.y();
        float z = (float) workpiece.sphere.center.z();
        float radius = (float) workpiece.sphere.radius.getIn(Length.Unit.SI);
        int toolSphereDefinitionIntValue = workpiece.getToolSphereDefinitionIntValue();
        builder.append("[")
                .append(x)
                .append(separator)
                .append(y)
                .append(separator)
                .append(z)
                .append(separator)
                .append(radius)
                .append(isAtLeastSafetyVersion57(checksumVersion) ? separator : "")
                .append(isAtLeastSafetyVersion57(checksumVersion) ? toolSphereDefinitionIntValue : "")
                .append("]");
        return builder.toString();
    }

    private boolean isAtLeastSafetyVersion57(ChecksumVersion checksumVersion) {
        return checksumVersion.atLeast(ChecksumVersion.VERSION_5_7);
    }
}
