package com.ur.safety.workpiece.domain;

import com.ur.monitor.model.Sphere;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.workpiece.core.Workpiece;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.swing.dialog.ErrorMessage;

import java.util.List;

import javax.inject.Inject;

//This class determines whether or not the installation is valid.
//Specifically, it makes sure that there is a tool flange workpiece defined on the installation.
public class WorkpieceInstallationValidator implements SetInstallationValidator
{
  private final SafetyTextResource safetyTextResource;

  @Inject
  public WorkpieceInstallationValidator(final SafetyTextResource safetyTextResource)
  {
    this.safetyTextResource = safetyTextResource;
  }

  @Override
  public Validity validate(final Installation installation)
  {
    // The workpiece configuration is not held directly by the installation; it is reached through
    // its safety setup component.
    final SafetySetup safetySetup = installation.getComponent(SafetySetup.class);
    final WorkpieceConfiguration workpieceConfiguration = safetySetup.getComponent(WorkpieceConfiguration.class);

    final List<Workpiece> workpieces = workpieceConfiguration.getWorkpieces();

    // There should be a workpiece defined on a tool flange. If one isn't, it's an invalid state.
    final boolean isMissingWorkpieceAtToolFlange = workpieces.stream().noneMatch(workpiece -> Sphere.ORIGIN.equals(workpiece.sphere));
    // noneMatch is true on an empty list, so an installation with no workpieces at all is also an
    // error. The test is equality with Sphere.ORIGIN, not the tool sphere definition.
    if (isMissingWorkpieceAtToolFlange)
    {
      return Validity.ERROR;
    }

    return Validity.VALID;
  }

  @Override
  public ErrorMessage getErrorMessage(Installation installation)
  {
    // The installation argument is not used; the message text is always the same.
    return new ErrorMessage(
            safetyTextResource.errorNoToolFlangeDefinedInInstallationTitle(),
            safetyTextResource.errorNoToolFlangeDefinedInInstallationExplanation()
    );
  }
}
