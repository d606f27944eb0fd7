/*
 * Stand-in for the host program's part: small geometry helpers for the 3D views.
 */
package com.ur.polyscope.visualizer.utils;

import javax.media.j3d.LineArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public final class Graphics3DUtils {

    private Graphics3DUtils() {
    }

    /**
     * Lines of an arrow from one point to another: the shaft, and a head of four lines from the tip
     * back to the points that lie at the given fraction of the way along the shaft, the given
     * distance out along +dirX, -dirX, +dirY and -dirY.
     */
    public static LineArray getArrowFromPointToPoint(Vector3d from, Vector3d to, Vector3d dirX, Vector3d dirY,
                                                     double headStart, double headWidth) {
        Vector3d headBase = new Vector3d();
        headBase.interpolate(from, to, headStart);
        Vector3d acrossX = new Vector3d(dirX);
        acrossX.normalize();
        acrossX.scale(headWidth);
        Vector3d acrossY = new Vector3d(dirY);
        acrossY.normalize();
        acrossY.scale(headWidth);

        LineArray arrow = new LineArray(10, LineArray.COORDINATES);
        arrow.setCoordinate(0, new Point3d(from));
        arrow.setCoordinate(1, new Point3d(to));
        Vector3d[] across = {acrossX, negated(acrossX), acrossY, negated(acrossY)};
        for (int i = 0; i < across.length; i++) {
            Point3d side = new Point3d(headBase);
            side.add(across[i]);
            arrow.setCoordinate(2 + 2 * i, new Point3d(to));
            arrow.setCoordinate(3 + 2 * i, side);
        }
        return arrow;
    }

    private static Vector3d negated(Vector3d vector) {
        Vector3d result = new Vector3d(vector);
        result.negate();
        return result;
    }
}
