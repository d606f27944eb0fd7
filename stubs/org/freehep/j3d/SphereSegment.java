/*
 * Stand-in for a third-party library's part (it is not served anywhere): a segment of a thick
 * sphere as a Java 3D shape. The segment lies between the radii rMin and rMax, the azimuths phiMin
 * and phiMax (around the z axis, from the x axis) and the latitudes thetaMin and thetaMax (above
 * the xy plane, -90 to 90), all angles in degrees. Its surface is closed: the outer and, for
 * rMin > 0, inner sphere parts, the cones at the latitude limits that are not a pole, and the
 * walls at the azimuth limits when these do not go all the way round. Each angle range is cut into
 * the given number of segments. Triangles face outwards.
 */
package org.freehep.j3d;

import java.util.ArrayList;
import java.util.List;

import javax.media.j3d.Appearance;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class SphereSegment extends Shape3D {

    public SphereSegment(double rMin, double rMax, double phiMin, double phiMax, double thetaMin, double thetaMax,
                         int segments, Appearance appearance) {
        super(new Builder(rMin, rMax, Math.toRadians(phiMin), Math.toRadians(phiMax), Math.toRadians(thetaMin),
                Math.toRadians(thetaMax), Math.max(1, segments)).build(phiMax - phiMin < 360.0, thetaMin > -90.0,
                thetaMax < 90.0), appearance);
    }

    private static final class Builder {

        private final double rMin;
        private final double rMax;
        private final double phiMin;
        private final double phiMax;
        private final double thetaMin;
        private final double thetaMax;
        private final int segments;
        private final List<Point3d> points = new ArrayList<>();
        private final List<Vector3f> normals = new ArrayList<>();

        Builder(double rMin, double rMax, double phiMin, double phiMax, double thetaMin, double thetaMax, int segments) {
            this.rMin = rMin;
            this.rMax = rMax;
            this.phiMin = phiMin;
            this.phiMax = phiMax;
            this.thetaMin = thetaMin;
            this.thetaMax = thetaMax;
            this.segments = segments;
        }

        TriangleArray build(boolean phiWalls, boolean lowerCone, boolean upperCone) {
            addSpherePart(rMax, 1.0);
            if (rMin > 0.0) {
                addSpherePart(rMin, -1.0);
            }
            if (lowerCone) {
                addCone(thetaMin, -1.0);
            }
            if (upperCone) {
                addCone(thetaMax, 1.0);
            }
            if (phiWalls) {
                addWall(phiMin, -1.0);
                addWall(phiMax, 1.0);
            }
            TriangleArray result = new TriangleArray(points.size(), TriangleArray.COORDINATES | TriangleArray.NORMALS);
            for (int i = 0; i < points.size(); i++) {
                result.setCoordinate(i, points.get(i));
                result.setNormal(i, normals.get(i));
            }
            return result;
        }

        /** The sphere of radius r; side 1 faces away from the centre, -1 towards it. */
        private void addSpherePart(double r, double side) {
            for (int i = 0; i < segments; i++) {
                for (int j = 0; j < segments; j++) {
                    double phi0 = phi(i);
                    double phi1 = phi(i + 1);
                    double theta0 = theta(j);
                    double theta1 = theta(j + 1);
                    Vector3d[] directions = {direction(phi0, theta0), direction(phi1, theta0), direction(phi1, theta1), direction(phi0, theta1)};
                    Point3d[] corners = new Point3d[4];
                    Vector3d[] cornerNormals = new Vector3d[4];
                    for (int k = 0; k < 4; k++) {
                        corners[k] = at(directions[k], r);
                        cornerNormals[k] = scaled(directions[k], side);
                    }
                    addQuad(corners, cornerNormals);
                }
            }
        }

        /** The cone at latitude theta from rMin to rMax; side 1 faces towards the pole above it. */
        private void addCone(double theta, double side) {
            for (int i = 0; i < segments; i++) {
                double phi0 = phi(i);
                double phi1 = phi(i + 1);
                Vector3d direction0 = direction(phi0, theta);
                Vector3d direction1 = direction(phi1, theta);
                Point3d[] corners = {at(direction0, rMin), at(direction0, rMax), at(direction1, rMax), at(direction1, rMin)};
                Vector3d normal0 = scaled(latitudeTangent(phi0, theta), side);
                Vector3d normal1 = scaled(latitudeTangent(phi1, theta), side);
                addQuad(corners, new Vector3d[] {normal0, normal0, normal1, normal1});
            }
        }

        /** The wall at azimuth phi; side 1 faces towards growing azimuth. */
        private void addWall(double phi, double side) {
            Vector3d normal = scaled(new Vector3d(-Math.sin(phi), Math.cos(phi), 0.0), side);
            for (int j = 0; j < segments; j++) {
                Vector3d direction0 = direction(phi, theta(j));
                Vector3d direction1 = direction(phi, theta(j + 1));
                Point3d[] corners = {at(direction0, rMin), at(direction0, rMax), at(direction1, rMax), at(direction1, rMin)};
                addQuad(corners, new Vector3d[] {normal, normal, normal, normal});
            }
        }

        /** Two triangles, wound counter-clockwise as seen from the side the normals point to. */
        private void addQuad(Point3d[] corners, Vector3d[] cornerNormals) {
            Vector3d outwards = new Vector3d();
            for (Vector3d each : cornerNormals) {
                outwards.add(each);
            }
            Vector3d edge1 = new Vector3d();
            edge1.sub(corners[1], corners[0]);
            Vector3d edge2 = new Vector3d();
            edge2.sub(corners[2], corners[0]);
            Vector3d winding = new Vector3d();
            winding.cross(edge1, edge2);
            if (winding.lengthSquared() == 0.0) {
                edge1.sub(corners[2], corners[0]);
                edge2.sub(corners[3], corners[0]);
                winding.cross(edge1, edge2);
            }
            int[] order = winding.dot(outwards) >= 0.0 ? new int[] {0, 1, 2, 0, 2, 3} : new int[] {0, 2, 1, 0, 3, 2};
            for (int index : order) {
                points.add(corners[index]);
                normals.add(new Vector3f(cornerNormals[index]));
            }
        }

        private double phi(int i) {
            return phiMin + (phiMax - phiMin) * i / segments;
        }

        private double theta(int j) {
            return thetaMin + (thetaMax - thetaMin) * j / segments;
        }

        private static Vector3d direction(double phi, double theta) {
            return new Vector3d(Math.cos(theta) * Math.cos(phi), Math.cos(theta) * Math.sin(phi), Math.sin(theta));
        }

        /** The unit direction of growing latitude at that point. */
        private static Vector3d latitudeTangent(double phi, double theta) {
            return new Vector3d(-Math.sin(theta) * Math.cos(phi), -Math.sin(theta) * Math.sin(phi), Math.cos(theta));
        }

        private static Point3d at(Vector3d direction, double r) {
            return new Point3d(direction.x * r, direction.y * r, direction.z * r);
        }

        private static Vector3d scaled(Vector3d vector, double factor) {
            Vector3d result = new Vector3d(vector);
            result.scale(factor);
            return result;
        }
    }
}
