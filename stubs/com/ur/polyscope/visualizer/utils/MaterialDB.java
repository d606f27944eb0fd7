/*
 * Stand-in for the host program's part: the named materials of the 3D views, with the classic
 * OpenGL material values. Each call gives a new Material.
 */
package com.ur.polyscope.visualizer.utils;

import javax.media.j3d.Material;
import javax.vecmath.Color3f;

public final class MaterialDB {

    public enum MaterialID {
        PEWTER(new float[] {0.105882f, 0.058824f, 0.113725f}, new float[] {0.427451f, 0.470588f, 0.541176f},
                new float[] {0.333333f, 0.333333f, 0.521569f}, 9.84615f),
        RED_PLASTIC(new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.5f, 0.0f, 0.0f},
                new float[] {0.7f, 0.6f, 0.6f}, 32.0f),
        YELLOW_PLASTIC(new float[] {0.0f, 0.0f, 0.0f}, new float[] {0.5f, 0.5f, 0.0f},
                new float[] {0.6f, 0.6f, 0.5f}, 32.0f);

        private final float[] ambient;
        private final float[] diffuse;
        private final float[] specular;
        private final float shininess;

        MaterialID(float[] ambient, float[] diffuse, float[] specular, float shininess) {
            this.ambient = ambient;
            this.diffuse = diffuse;
            this.specular = specular;
            this.shininess = shininess;
        }
    }

    private MaterialDB() {
    }

    public static Material get(MaterialID id) {
        return new Material(new Color3f(id.ambient), new Color3f(0.0f, 0.0f, 0.0f), new Color3f(id.diffuse),
                new Color3f(id.specular), id.shininess);
    }
}
