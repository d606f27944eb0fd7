/*
 * Reads and rewrites the workpiece list held by the WorkpieceConfiguration inside the
 * installation's SafetySetup, which is fetched again through the lookup service on every call.
 * Each public mutator starts from the list returned by getWorkpieces, which leaves out entries
 * marked ToolSphere.UNDEFINED. Indexes passed to update and removeWorkpiece therefore count only
 * those remaining entries. After editing the list, each mutator hands it back to the configuration
 * with setWorkpieces.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.Defense;
import com.ur.monitor.model.Sphere;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.safety.workpiece.core.WorkpieceFactory;
import com.ur.util.CollectionUtils;
import com.ur.view.constants.safety.ToolSphere;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/*
 * Looks up and administers the workpieces of the installation's workpiece configuration.
 */
public class WorkpieceLookup
{
  private final InstallationComponentLookup lookupService;

  @Inject
  WorkpieceLookup(final InstallationComponentLookup lookupService)
  {
    this.lookupService = lookupService;
  }

  public List<Workpiece> getWorkpieces()
  {
    // Only entries whose definition is UNDEFINED are dropped; every other entry keeps its original
    // order.
    return CollectionUtils.filter(getWorkpieceConfiguration().getWorkpieces(),
            workpiece -> workpiece.toolSphereDefinition != ToolSphere.UNDEFINED);
  }

  public void update(final int index, final String name, final UUID uuid, final Sphere sphere)
  {
    final List<Workpiece> workpieces = getWorkpieces();
    // With two visible entries, index 1 passes this guard and index 2 fails it.
    Defense.isCondition(workpieces.size() > index, "Index out of bounds");

    final Workpiece newWorkpiece =
            WorkpieceFactory.buildWorkpieceFromToolSphereDefinitionEnumWithIdAndName(ToolSphere.DEFINED, sphere, uuid, name);

    // The configuration is written only when the target is not the tool flange and the rebuilt
    // workpiece differs, so resubmitting identical values or editing the flange leaves it
    // untouched.
    if (isUpdatableWorkpieceAndNotEqualToExistingWorkpiece(newWorkpiece, workpieces.get(index)))
    {
      // Removing and then inserting at the same index keeps every other entry in place.
      workpieces.remove(index);
      workpieces.add(index, newWorkpiece);
      WorkpieceConfiguration configuration = getWorkpieceConfiguration();
      configuration.setWorkpieces(workpieces);
    }
  }

  // The tool flange is NOT updatable. The user should not be able to change its name or other properties.
  private boolean isUpdatableWorkpieceAndNotEqualToExistingWorkpiece(final Workpiece newWorkpiece,
                                                                     final Workpiece existingWorkpiece)
  {
    if (!existingWorkpiece.isToolFlange() && !newWorkpiece.equals(existingWorkpiece))
    {
      return true;
    }
    return false;
  }

  public Workpiece createWorkpiece(final String name)
  {
    final List<Workpiece> workpieces = getWorkpieces();
    // Caps visible workpieces at three: with two present a third can be added, with three present
    // the guard fails.
    Defense.isCondition(workpieces.size() < 3, "Cannot add more than 3 workpieces");

    // A new workpiece always starts at Sphere.ORIGIN with a random UUID and is appended after the
    // existing ones.
    final Workpiece result =
            WorkpieceFactory.buildWorkpieceFromToolSphereDefinitionEnumWithIdAndName(ToolSphere.DEFINED, Sphere.ORIGIN, UUID.randomUUID(), name);
    workpieces.add(result);
    WorkpieceConfiguration configuration = getWorkpieceConfiguration();
    configuration.setWorkpieces(new ArrayList<>(workpieces));
    return result;
  }

  public void removeWorkpiece(final int index)
  {
    final List<Workpiece> workpieces = getWorkpieces();
    Defense.isCondition(workpieces.size() > index, "Index out of bounds");

    workpieces.remove(index);
    WorkpieceConfiguration configuration = getWorkpieceConfiguration();
    configuration.setWorkpieces(workpieces);
  }

  public boolean isToolsDefined()
  {
          // True as soon as the configuration reports at least one tool sphere for tool positions.
          if (getWorkpieceConfiguration().getNumberOfToolSpheresForToolPositions()>0)
          {
            return true;
          }
          return false;
  }

  private WorkpieceConfiguration getWorkpieceConfiguration()
  {
    return lookupService.getComponent(SafetySetup.class).getComponent(WorkpieceConfiguration.class);
  }
}
