/*
 * Stand-in for the host program's part: the state of a 3D robot view's camera. The camera looks at
 * the origin of the installation's Base feature from a distance (the zoom), an azimuth around the
 * base's z axis and an elevation above its xy plane. Changes are applied to the view's transform
 * on the next update().
 */
package com.ur.polyscope.visualizer.canvasbehavior;

import com.ur.polyscope.geomfeature.BaseSpatialFeature;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class ViewBehaviorWrapper {

    private static final double MIN_DISTANCE = 0.3;
    private static final double MAX_DISTANCE = 10.0;
    private static final double MAX_ELEVATION = Math.toRadians(89.0);

    private final FeaturesLookup featuresLookup;
    private TransformGroup viewTransform;
    private double distance = 2.5;
    private double azimuth = Math.toRadians(-135.0);
    private double elevation = Math.toRadians(25.0);
    private boolean changed = true;

    public ViewBehaviorWrapper(FeaturesLookup featuresLookup) {
        this.featuresLookup = featuresLookup;
    }

    /** The transform of the view's platform, which this camera steers. */
    synchronized void setViewTransform(TransformGroup viewTransform) {
        this.viewTransform = viewTransform;
        changed = true;
    }

    /** Moves the camera closer (negative steps) or farther (positive steps), 10 % a step. */
    synchronized void zoom(double steps) {
        distance = Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, distance * Math.pow(1.1, steps)));
        changed = true;
    }

    /** Turns the camera around the base's z axis and up or down, in rad. */
    synchronized void rotate(double azimuthChange, double elevationChange) {
        azimuth += azimuthChange;
        elevation = Math.max(-MAX_ELEVATION, Math.min(MAX_ELEVATION, elevation + elevationChange));
        changed = true;
    }

    /** Applies the camera to the view when it changed since the last update. */
    synchronized void update() {
        if (!changed || viewTransform == null) {
            return;
        }
        changed = false;
        Point3d target = getTarget();
        Point3d eye = new Point3d(
                target.x + distance * Math.cos(elevation) * Math.cos(azimuth),
                target.y + distance * Math.cos(elevation) * Math.sin(azimuth),
                target.z + distance * Math.sin(elevation));
        Transform3D transform = new Transform3D();
        transform.lookAt(eye, target, new Vector3d(0.0, 0.0, 1.0));
        transform.invert();
        viewTransform.setTransform(transform);
    }

    private Point3d getTarget() {
        for (SpatialFeature each : featuresLookup.getFeaturesBy(feature -> feature instanceof BaseSpatialFeature)) {
            return new Point3d(((GeomFeature) each).getTransformPosition());
        }
        return new Point3d();
    }
}
