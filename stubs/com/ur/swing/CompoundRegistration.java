/*
 * Stand-in for the host program's part: several bindings undone together. Once undone they are
 * forgotten, so the registration can collect new ones.
 */
package com.ur.swing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompoundRegistration implements BindingRegistration {

    private final List<BindingRegistration> registrations = new ArrayList<>();

    public CompoundRegistration() {
    }

    public CompoundRegistration(BindingRegistration... registrations) {
        this.registrations.addAll(Arrays.asList(registrations));
    }

    public void add(BindingRegistration registration) {
        registrations.add(registration);
    }

    @Override
    public void removeRegistration() {
        for (BindingRegistration each : registrations) {
            each.removeRegistration();
        }
        registrations.clear();
    }
}
