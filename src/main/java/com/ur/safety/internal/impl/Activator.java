/*
 * Bundle entry point that, on start, registers three service binders under the ServicesBinder
 * interface name with no service properties. Stop does nothing, since OSGi unregisters a bundle's
 * services itself when the bundle stops.
 */
package com.ur.safety.internal.impl;

import com.ur.injection.ServicesBinder;
import com.ur.safety.monitor.model.ModelBinder;
import com.ur.safety.urcapequipment.DeviceServiceBinders;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	@Override
	public void start(final BundleContext bundleContext) {
		bundleContext.registerService(ServicesBinder.class.getName(), new DeviceServiceBinders(), null);
		bundleContext.registerService(ServicesBinder.class.getName(), new SafetyServiceBinderImpl(), null);
		bundleContext.registerService(ServicesBinder.class.getName(), new ModelBinder(), null);
	}

	@Override
	public void stop(final BundleContext bundleContext) throws Exception {
		//This method is deliberately empty
	}
}
