/*
 * Keeps an in-memory list of UI workpieces loaded from WorkpieceLookup and tracks one active
 * workpiece that every edit (name, TCP, sphere center, radius) changes. After each edit,
 * updateProperties pushes the active workpiece's values to the view and passes them to
 * lookup.update using the workpiece's list index. List positions must therefore stay aligned with
 * lookup indices. setView must come first, because activate and updateProperties use the view
 * without a null check. A nested safety-lock listener works out which parts of the view are
 * enabled.
 */
package com.ur.safety.workpiece.externalapi;

import com.ur.lang.EqualsUtil;
import com.ur.lang.NamingUtils;
import com.ur.lang.PrimitiveUtils;
import com.ur.math.Length;
import com.ur.monitor.model.Pose6d;
import com.ur.monitor.model.Vector3;
import com.ur.polyscope.installation.InstallationComponentLookup;
import com.ur.polyscope.internaltcp.core.HasUUID;
import com.ur.polyscope.internaltcp.domain.TCPSettings;
import com.ur.polyscope.tcp.TCP;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockListener;
import com.ur.safety.util.externalapi.CoordinateValues;
import com.ur.safety.util.externalapi.SelectTCPPresenter;
import com.ur.safety.util.externalapi.SetCoordinatesPresenter;
import com.ur.safety.workpiece.core.WorkpieceConfiguration;
import com.ur.safety.workpiece.domain.UIWorkpiece;
import com.ur.safety.workpiece.domain.WorkpieceLookup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WorkpiecePresenter implements ReloadOnSafetyLoaded, SelectTCPPresenter, SetCoordinatesPresenter<PositionCoordinates> {
    private final WorkpieceLookup lookup;
    private final InstallationComponentLookup installationLookupService;
    private final EnableWorkpieceView enablement;
    private final SafetyTextResource text;

    private WorkpieceView view;
    /**
     * NULL_WORKPIECE means nothing is selected yet; activate replaces it with the first listed
     * workpiece.
     */
    private UIWorkpiece activeWorkpiece = UIWorkpiece.NULL_WORKPIECE;
    /**
     * An empty list means not loaded, so activate loads from the lookup only in that case; reset
     * empties it to force a reload.
     */
    private List<UIWorkpiece> workpieces = new ArrayList<>();

    @Inject
    public WorkpiecePresenter(WorkpieceLookup lookup, InstallationComponentLookup installationLookupService, EnableWorkpieceView enablement, SafetyTextResource text) {
        this.lookup = lookup;
        this.installationLookupService = installationLookupService;
        this.enablement = enablement;
        this.text = text;
    }

    public void setView(WorkpieceView view) {
        this.view = view;
        enablement.setWorkpieceView(view);
        // Setting the view immediately fills it, so callers need not call activate separately.
        activate();
    }

    public void activate() {
        TCPSettings settings = installationLookupService.getComponent(TCPSettings.class);
        if (workpieces.isEmpty()) {
            workpieces = UIWorkpiece.transform(lookup.getWorkpieces(), settings, text.origin());
        }
        // Assumes the loaded list is non-empty, since get(0) needs at least one element.
        if (activeWorkpiece == UIWorkpiece.NULL_WORKPIECE) {
            activeWorkpiece = workpieces.get(0);
        }
        view.setWorkpieces(workpieces);
        view.setTCPList(settings.getAllTCPs());
        view.selectWorkpiece(activeWorkpiece);
        updateProperties(activeWorkpiece);
    }

    public void deactivate() {
    }

    public void setName(String name) {
        activeWorkpiece.setName(name);
        updateProperties(activeWorkpiece);
    }

    @Override
    public void selectTCP(TCP tcp) {
        activeWorkpiece.setTCP(tcp);
        updateProperties(activeWorkpiece);
    }

    @Override
    public void selectDefaultTCP() {
        activeWorkpiece.setDefault();
        updateProperties(activeWorkpiece);
    }

    @Override
    public void setCoordinates(CoordinateValues<PositionCoordinates> value) {
        activeWorkpiece.setSphereCenter(
                value.getValue(PositionCoordinates.X),
                value.getValue(PositionCoordinates.Y),
                value.getValue(PositionCoordinates.Z));
        updateProperties(activeWorkpiece);
    }

    @Override
    public void synchronizeTCP() {
        // Passes the current TCP back through selectTCP, so setTCP and updateProperties run again
        // for it.
        selectTCP(activeWorkpiece.getTcp());
    }

    public void selectWorkpiece(UIWorkpiece element) {
        activeWorkpiece = element;
        updateProperties(activeWorkpiece);
    }

    public void setRadius(Length radius) {
        activeWorkpiece.setSphereRadius(radius);
        updateProperties(activeWorkpiece);
    }

    public void addWorkpiece() {
        TCPSettings settings = installationLookupService.getComponent(TCPSettings.class);
        // Starts from the default name with 1 appended, then makes it unique against the names
        // already in the list.
        activeWorkpiece = UIWorkpiece.transform(lookup.createWorkpiece(makeNameUnique(NamingUtils.addNumberToEndOfString(text.defaultWorkpiece(), 1))), settings, text.origin());
        workpieces.add(activeWorkpiece);
        view.setWorkpieces(workpieces);
        updateProperties(activeWorkpiece);
    }

    /**
     * Each failed check strips the trailing number, shortens the name to leave room for one, and
     * appends the counter, which starts at 1 and rises by one per retry, until no listed workpiece
     * has that name.
     */
    private String makeNameUnique(String name) {
        int number = 1;
        while (!isNameUnique(name)) {
            name = NamingUtils.stripNumbersOffEndOfName(name);
            name = NamingUtils.truncateNameToSupportNumbering(name);
            name = NamingUtils.addNumberToEndOfString(name, number);
            number++;
        }
        return name;

    }

    /**
     * Linear scan that returns false on the first workpiece whose name equals s.
     */
    private boolean isNameUnique(String s) {
        for (UIWorkpiece each : workpieces)
            if (EqualsUtil.equals(each.getName(), s))
                return false;
        return true;
    }

    public void deleteWorkpiece() {
        // The index is taken before removal so the lookup and the list drop the same position and
        // stay aligned.
        int index = workpieces.indexOf(activeWorkpiece);
        lookup.removeWorkpiece(index);
        workpieces.remove(index);
        // When the last workpiece goes, a fresh default one is added, so the list is not left
        // empty.
        if (workpieces.isEmpty()) {
            addWorkpiece();
            view.notifyDeletionOfLastWorkpiece();
        } else {
            // index - 1 targets the workpiece before the deleted one, and between keeps it within
            // 0..size-1; deleting index 2 of three leaves size 2 and selects index 1.
            activeWorkpiece = workpieces.get(PrimitiveUtils.between(index - 1, 0, workpieces.size() - 1));
            view.setWorkpieces(workpieces);
            updateProperties(activeWorkpiece);
        }
    }

    public boolean canDelete() {
        // Neither the only workpiece nor the one at index 0 can be deleted.
        if (workpieces.size() <= 1 || workpieces.indexOf(activeWorkpiece) == 0)
            return false;
        return true;
    }

    public boolean canAddMore() {
        // Allows at most three workpieces; addWorkpiece does not check this itself, so callers
        // consult this first.
        if (workpieces.size() < 3)
            return true;
        return false;
    }

    @Override
    public void reset() {
        // Clearing both the list and the selection makes activate reload from the lookup and
        // select the first workpiece.
        workpieces.clear();
        activeWorkpiece = UIWorkpiece.NULL_WORKPIECE;
        activate();
        deactivate();
    }

    private void updateProperties(UIWorkpiece activeWorkpiece) {
        // The center is captured for the lambda below, which maps each PositionCoordinates axis to
        // its component.
        Vector3 center = activeWorkpiece.getSphere().center;

        view.selectWorkpiece(activeWorkpiece);
        view.highlightSphere(workpieces.indexOf(activeWorkpiece));
        view.setWorkpieceName(activeWorkpiece.getName());
        view.setWorkpieceCenter(value -> {
            switch (value) {
                case X:
                    return center.x();
                case Y:
                    return center.y();
                case Z:
                    return center.z();
                default:
                    throw new IllegalArgumentException("Unknown position coordinate: " + value);
            }
        });
        view.setWorkpieceRadius(activeWorkpiece.getSphere().radius);

        // A null TCP means the workpiece uses a definition, so its own id is stored; otherwise the
        // TCP's id is stored, which requires the TCP to implement HasUUID or the cast throws
        // ClassCastException.
        if (activeWorkpiece.getTcp() == null) {
            lookup.update(workpieces.indexOf(activeWorkpiece), activeWorkpiece.getName(), activeWorkpiece.getId(), activeWorkpiece.getSphere());
            view.selectTCP(activeWorkpiece.getDefinition());
        } else {
            lookup.update(workpieces.indexOf(activeWorkpiece), activeWorkpiece.getName(), ((HasUUID) activeWorkpiece.getTcp()).getId(), activeWorkpiece.getSphere());
            view.selectTCP(activeWorkpiece.getTcp());
        }
        enablement.setWorkpiece(activeWorkpiece);
        enablement.updateEnablement();
    }

    public int workpieceCount() {
        return workpieces.size();
    }

    @Singleton
    private static class EnableWorkpieceView implements SafetyLockListener {
        private final SafetyLock safetyLock;
        private WorkpieceView view;
        private UIWorkpiece workpiece = UIWorkpiece.NULL_WORKPIECE;

        @Inject
        private EnableWorkpieceView(SafetyLock safetyLock) {
            this.safetyLock = safetyLock;
            safetyLock.addSafetyLockListener(this);
        }

        void setWorkpieceView(WorkpieceView view) {
            this.view = view;
        }

        public void setWorkpiece(UIWorkpiece workpiece) {
            this.workpiece = workpiece;
            updateEnablement();
        }

        @Override
        public void doUnlock() {
            updateEnablement();
        }

        @Override
        public void doLock() {
            updateEnablement();
        }

        void updateEnablement() {
            boolean isUnlocked = !safetyLock.isLocked();
            view.enableWorkpieces(isUnlocked);
            if (isUnmodifiableToolFlangeElement()){
                view.enableProperties(false);
            } else {
                // Properties are editable only when unlocked and a workpiece is selected; the tool
                // flange element's properties stay disabled even when unlocked.
                view.enableProperties(isUnlocked && workpiece != UIWorkpiece.NULL_WORKPIECE);
            }

            // Synchronization is offered only when a TCP is set and the sphere center differs from
            // the TCP offset position; a center equal to that position yields false.
            boolean synchronizationPossible = workpiece.getTcp() != null;
            if(synchronizationPossible) {
                Vector3 center = workpiece.getSphere().center;
                Vector3 tcpPosition = new Pose6d(workpiece.getTcp().getOffsetPose().asArray()).getPosition();
                synchronizationPossible = !EqualsUtil.equals(center, tcpPosition);
            }
            view.setSynchronizationPossible(synchronizationPossible);
        }

        private boolean isUnmodifiableToolFlangeElement(){
            // Calling equals on the constant means a null workpiece id gives false rather than an
            // exception.
            return WorkpieceConfiguration.TOOL_FLANGE_ID.equals(workpiece.getId());
        }
    }
}
