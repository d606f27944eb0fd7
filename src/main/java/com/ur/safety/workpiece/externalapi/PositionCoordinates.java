package com.ur.safety.workpiece.externalapi;

/**
 * The coordinates of a tool sphere's centre, in the tool flange frame. The names are the field
 * labels, and the fields are laid out in this order.
 */
public enum PositionCoordinates {
    X,
    Y,
    Z
}
