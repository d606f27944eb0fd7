/*
 * Stand-in for the host program's part: vetoes against parts of the robot's start-up handling. An
 * owner (a class) vetoes a kind of handling, for instance the messages shown when the robot mode
 * changes, until it cancels its veto; both are told to the VetoListeners on the event bus.
 * ActiveVetoes is the host's listener that keeps the vetoes in force, per kind with their owners,
 * and logs each change; the host start creates it, and it registers itself on the event bus.
 */
package com.ur.polyscope.initializerobot.veto;

import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

public interface VetoListener {

    enum VetoType {
        ROBOTMODE_CHANGE_MESSAGES
    }

    void veto(Class<?> owner, VetoType type);

    void cancelVeto(Class<?> owner, VetoType type);

    @Singleton
    final class ActiveVetoes implements VetoListener {

        private final Map<VetoType, Set<Class<?>>> owners = new EnumMap<>(VetoType.class);

        @Inject
        public ActiveVetoes(EventManager eventManager) {
            eventManager.addStrongListener(VetoListener.class, this);
        }

        @Override
        public synchronized void veto(Class<?> owner, VetoType type) {
            owners.computeIfAbsent(type, key -> new LinkedHashSet<>()).add(owner);
            Log.info("Veto " + type + " by " + owner.getSimpleName() + "; in force by " + ownerNames(type));
        }

        @Override
        public synchronized void cancelVeto(Class<?> owner, VetoType type) {
            Set<Class<?>> typeOwners = owners.get(type);
            if (typeOwners != null) {
                typeOwners.remove(owner);
            }
            Log.info("Veto " + type + " cancelled by " + owner.getSimpleName() + "; in force by " + ownerNames(type));
        }

        /** The owners whose veto of this kind is in force, in the order they vetoed; empty when none. */
        public synchronized Set<Class<?>> getOwners(VetoType type) {
            return new LinkedHashSet<>(owners.getOrDefault(type, Set.of()));
        }

        private List<String> ownerNames(VetoType type) {
            List<String> names = new ArrayList<>();
            for (Class<?> each : getOwners(type)) {
                names.add(each.getSimpleName());
            }
            return names;
        }
    }
}
