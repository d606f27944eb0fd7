/*
 * Stand-in for the host program's part: makes the canvases of the 3D robot views. A real Java 3D
 * canvas is made when the screen can show one: a display is there, Java 3D's native part loads,
 * and the JVM lets Java 3D reach the display's configuration (on Java 9 and later it needs
 * --add-exports java.desktop/sun.awt=ALL-UNNAMED; without it Java 3D waits for ever). Otherwise
 * the canvases keep their scene graph in a plain panel and do not draw it.
 */
package com.ur.polyscope.visualizer.canvas;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RobotCanvas3DFactory {

    private boolean checked;
    private GraphicsConfiguration configuration;

    @Inject
    public RobotCanvas3DFactory() {
    }

    /** Whether the canvases made here draw their scene with Java 3D. */
    public synchronized boolean hasActualCanvas() {
        if (!checked) {
            checked = true;
            configuration = findConfiguration();
        }
        return configuration != null;
    }

    public RobotCanvas3D createRobotCanvas3D(String name) {
        return new RobotCanvas3D(hasActualCanvas() ? configuration : null, name);
    }

    private static GraphicsConfiguration findConfiguration() {
        if (GraphicsEnvironment.isHeadless() || !isDisplayReachable()) {
            return null;
        }
        try {
            return SimpleUniverse.getPreferredConfiguration();
        } catch (RuntimeException | LinkageError e) {
            return null;
        }
    }

    private static boolean isDisplayReachable() {
        return ModuleLayer.boot().findModule("java.desktop")
                .map(desktop -> desktop.isExported("sun.awt", RobotCanvas3DFactory.class.getModule()))
                .orElse(false);
    }
}
