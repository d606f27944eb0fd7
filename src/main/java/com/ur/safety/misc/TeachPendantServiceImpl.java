/*
 * Decides whether a teach pendant type is unsupported by comparing it against the types listed by
 * the robot's TPCapable. When no TPCapable is present the list is empty, so every type, null
 * included, counts as unsupported.
 */
package com.ur.safety.misc;

import com.ur.polyscope.robot.configuration.teachpendent.TPCapable;
import com.ur.polyscope.robot.configuration.teachpendent.TPCapableProvider;
import com.ur.view.constants.dev.TPType;

import java.util.Arrays;

import javax.inject.Inject;

public class TeachPendantServiceImpl implements TeachPendantService {

  private final TPCapableProvider tpCapableProvider;

  @Inject
  public TeachPendantServiceImpl(TPCapableProvider tpCapableProvider) {
    this.tpCapableProvider = tpCapableProvider;
  }

  @Override
  public boolean isTeachPendantTypeUnsupported(TPType selectedTpType) {
    TPType[] supportedTpTypes = tpCapableProvider.getTPCapable()
          .map(TPCapable::getSupportedTeachPendents)
          .orElse(new TPType[0]);

    return Arrays.stream(supportedTpTypes)
          .noneMatch(supportedTpType -> supportedTpType == selectedTpType);
  }

}
