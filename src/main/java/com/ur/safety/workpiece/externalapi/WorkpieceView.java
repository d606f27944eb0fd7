/*
 * Screen side of the workpiece editor driven by WorkpiecePresenter, which pushes the list,
 * selection, name, sphere center, radius and TCP choice, and toggles enablement. The two selectTCP
 * overloads cover a workpiece bound to a TCP and one using a definition.
 */
package com.ur.safety.workpiece.externalapi;

import com.ur.math.Length;
import com.ur.polyscope.tcp.TCP;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.infrastructure.SelectTCP;
import com.ur.safety.workpiece.domain.UIWorkpiece;

import java.util.List;

public interface WorkpieceView {

    void setWorkpieces(List<UIWorkpiece> workpieces);

    void notifyDeletionOfLastWorkpiece();

    void selectWorkpiece(UIWorkpiece workpiece);

    void highlightSphere(int index);

    void setWorkpieceName(String name);

    void setTCPList(List<TCP> tcps);

    void selectTCP(SelectTCP.Definition definition);

    void selectTCP(TCP tcp);

    void setSynchronizationPossible(boolean possible);

    /**
     * Receives a per-axis lookup rather than numbers; the presenter's lookup throws
     * IllegalArgumentException for an unknown axis.
     */
    void setWorkpieceCenter(CoordinateValues<PositionCoordinates> coordinateValues);

    void setWorkpieceRadius(Length radius);

    void enableWorkpieces(boolean enabled);

    void enableProperties(boolean enabled);
}
