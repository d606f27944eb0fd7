/*
 * Stand-in for the host program's part: the TCPs of an installation (a component every
 * installation holds, see Installation). A new one holds the default TCP, at the tool flange;
 * more can be added. Each TCP is known by its UUID.
 */
package com.ur.polyscope.internaltcp.domain;

import com.ur.polyscope.internaltcp.core.HasUUID;
import com.ur.polyscope.tcp.TCP;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCPSettings {

    public static final String DEFAULT_TCP_NAME = "TCP";

    // The default TCP has the same UUID in every installation, so what names it still finds it
    // after the program restarts (TCPs are not written to the file here).
    private static final UUID DEFAULT_TCP_ID = UUID.nameUUIDFromBytes("tcp:TCP".getBytes(StandardCharsets.UTF_8));

    private final List<TCP> tcps = new CopyOnWriteArrayList<>();

    public TCPSettings() {
        tcps.add(new InstallationTCP(DEFAULT_TCP_ID, DEFAULT_TCP_NAME, new TCP.OffsetPose(0, 0, 0, 0, 0, 0)));
    }

    /** Adds a TCP with a new UUID and gives it back. */
    public TCP addTCP(String name, TCP.OffsetPose offset) {
        TCP tcp = new InstallationTCP(UUID.randomUUID(), name, offset);
        tcps.add(tcp);
        return tcp;
    }

    /** The TCP with that UUID, or null when there is none (also for a null UUID). */
    public TCP getTCPByUUID(UUID id) {
        for (TCP each : tcps) {
            if (((HasUUID) each).getId().equals(id)) {
                return each;
            }
        }
        return null;
    }

    /** All TCPs, the default one first, as a new list. */
    public List<TCP> getAllTCPs() {
        return new ArrayList<>(tcps);
    }

    private static final class InstallationTCP implements TCP, HasUUID {

        private final UUID id;
        private final String name;
        private final TCP.OffsetPose offset;

        InstallationTCP(UUID id, String name, TCP.OffsetPose offset) {
            this.id = id;
            this.name = name;
            this.offset = offset;
        }

        @Override
        public UUID getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public TCP.OffsetPose getOffsetPose() {
            return offset;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
