/*
 * Registers SafetyMasterboardSource as the provider of Recipe<SafetyMasterboard> and adds
 * SafeGuardStopRequirement as a PlayProgramRequirement extension; load does nothing.
 */
package com.ur.safety.monitor.model;

import com.google.inject.TypeLiteral;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.monitor.requirements.PlayProgramRequirement;
import com.ur.safety.monitor.SafeGuardStopRequirement;

public class ModelBinder implements ServicesBinder {

	@Override
	public void bind(Binder binder) {
		binder.bindProvider(new TypeLiteral<Recipe<SafetyMasterboard>>() {}, SafetyMasterboardSource.class);
		binder.bindToExtensionPoint(PlayProgramRequirement.class, SafeGuardStopRequirement.class);
	}

	@Override
	public void load(Builder builder) {
	}
}
