/*
 * Base for parsers that build a WorkpieceConfiguration from the safety configuration stream;
 * subclasses fill the protected field while parsing, and getResult returns it as is.
 */
package com.ur.safety.workpiece.domain;

import com.ur.safety.controllerinterface.SafetyConfigurationParser;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;

public abstract class WorkpieceParser extends SafetyConfigurationParser.ActiveParserTemplate<WorkpieceConfiguration>
{
  protected WorkpieceConfiguration workpieceConfiguration;

  @Override
  public Class<WorkpieceConfiguration> getType()
  {
    return WorkpieceConfiguration.class;
  }

  @Override
  public WorkpieceConfiguration getResult()
  {
    return workpieceConfiguration;
  }
}
