/*
 * A mutable, editable model of one tool sphere. It holds a name, a SelectTCP definition (ORIGIN,
 * CUSTOM or FROM_TCP), an optional TCP, a sphere and a fixed id. The static transform methods
 * build it from stored Workpiece values: a TCP whose UUID matches the workpiece id makes it
 * FROM_TCP, and otherwise it is ORIGIN or CUSTOM depending on whether the center is the zero
 * vector. The setters keep definition, tcp and sphere in step, and every center change carries the
 * current radius over.
 */
package com.ur.safety.workpiece.domain;

import com.ur.lang.EqualsUtil;
import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Sphere;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.tcp.TCP;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.workpiece.core.Workpiece;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UIWorkpiece {

    /**
     * A shared placeholder with an empty name, the ORIGIN definition, no TCP, the origin sphere
     * and a null id.
     */
    public static final UIWorkpiece NULL_WORKPIECE = new UIWorkpiece("", SelectTCP.Definition.ORIGIN, null, Sphere.ORIGIN, null);

    private final UUID id;
    private SelectTCP.Definition definition;
    private String name;
    private TCP tcp;
    private Sphere sphere;

    private UIWorkpiece(String name, SelectTCP.Definition definition, TCP tcp, Sphere sphere, UUID id) {
        this.name = name;
        this.definition = definition;
        this.tcp = tcp;
        this.sphere = sphere;
        this.id = id;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return true;
    }

    /**
     * Name and id are kept. The sphere, however, is replaced wholesale by Sphere.ORIGIN, so the
     * radius does not survive a reset.
     */
    public void setDefault() {
        this.definition = SelectTCP.Definition.ORIGIN;
        this.tcp = null;
        this.sphere = Sphere.ORIGIN;
    }

    public SelectTCP.Definition getDefinition() {
        return definition;
    }

    public TCP getTcp() {
        return tcp;
    }

    /**
     * tcp must be non-null because its offset pose is read. The new center is the position part of
     * that pose, and the old radius is kept.
     */
    public void setTCP(TCP tcp) {
        this.definition = SelectTCP.Definition.FROM_TCP;
        this.tcp = tcp;
        this.sphere = new Sphere(new Pose6d(tcp.getOffsetPose().asArray()).getPosition(), sphere.radius);
    }

    public Sphere getSphere() {
        return sphere;
    }

    public void setSphereCenter(double x, double y, double z) {
        this.sphere = new Sphere(new Vector3(x, y, z), sphere.radius);
        // An exact match with Vector3.ZERO gives ORIGIN, while any other value, for example (0, 0,
        // 0.05), gives CUSTOM. The TCP link is dropped in both cases, so a hand-edited center no
        // longer follows a TCP.
        if (EqualsUtil.equals(sphere.center, Vector3.ZERO)) {
            this.definition = SelectTCP.Definition.ORIGIN;
        } else {
            this.definition = SelectTCP.Definition.CUSTOM;
        }
        this.tcp = null;
    }

    public void setSphereRadius(Length radius) {
        this.sphere = new Sphere(this.sphere.center, radius);
    }

    /**
     * Produces one UIWorkpiece per input, in the same order, each built by the single-element
     * transform below.
     */
    public static List<UIWorkpiece> transform(List<Workpiece> workpieces, TCPSettings settings, String nullName) {
        List<UIWorkpiece> result = new ArrayList<>();
        for (Workpiece each: workpieces) {
            result.add(transform(each, settings, nullName));
        }
        return result;
    }

    public static UIWorkpiece transform(Workpiece each, TCPSettings settings, String nullName) {
        // A matching TCP makes this FROM_TCP, but the stored sphere is kept as is and is not
        // recomputed from the TCP pose. The stored id is the TCP's, so the copy gets an id of its
        // own for when it is detached from the TCP.
        TCP tcp = settings.getTCPByUUID(each.id);
        if(tcp != null) {
            return new UIWorkpiece(nullToEmpty(each.name, nullName), SelectTCP.Definition.FROM_TCP, tcp, each.sphere, UUID.randomUUID());
        } else {
            // This uses the same zero-center test as setSphereCenter, so a stored sphere and an
            // edited one are classified alike.
            if (EqualsUtil.equals(each.sphere.center, Vector3.ZERO)) {
                return new UIWorkpiece(nullToEmpty(each.name, nullName), SelectTCP.Definition.ORIGIN, null, each.sphere, each.id);
            } else {
                return new UIWorkpiece(nullToEmpty(each.name, nullName), SelectTCP.Definition.CUSTOM, null, each.sphere, each.id);
            }
        }
    }
    private static String nullToEmpty(String name, String nullName) {
        // Only a null name is replaced by nullName; an empty string is kept as it is.
        return name == null ? nullName : name;
    }

}
