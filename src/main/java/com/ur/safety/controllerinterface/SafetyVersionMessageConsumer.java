/*
 * Reads the safety control board version message, which holds two int revisions and a one-byte
 * flag for three-position switch support. Each revision is turned into a URVersion, both versions
 * are written into the robot message text and the version site, and the method reports the fixed
 * byte count consumed.
 */
package com.ur.safety.controllerinterface;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.polyscope.safety.version.SafetyControlBoardVersionSite;
import com.ur.polyscope.version.urversion.URVersion;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;

public class SafetyVersionMessageConsumer implements RobotMessageConsumer {

    /**
     * This is the byte count consumed: two 4-byte ints plus one byte.
     */
    private static final int BASE_MESSAGE_LENGTH = 9;
    private final SafetyControlBoardVersionSite site;

    @Inject
    private SafetyVersionMessageConsumer(SafetyControlBoardVersionSite site) {
        this.site = site;
    }

    @Override
    public boolean sendNotification() {
        return true;
    }

    @Override
    public int consume(DataInput stream, int messageLength, RobotMessage robotMessage) throws IOException {
        int safetyARevision = stream.readInt();
        int safetyBRevision = stream.readInt();

        // Any positive byte means supported; zero or a negative byte means not supported.
        boolean supportsThreePositionSwitch = stream.readByte() > 0;

        URVersion safetyAVersion = buildVersion(safetyARevision);
        URVersion safetyBVersion = buildVersion(safetyBRevision);

        robotMessage.message = safetyAVersion.toString() + ": " + safetyBVersion.toString();
        site.setSafetyControlBoardVersions(safetyAVersion, safetyBVersion, supportsThreePositionSwitch);
        return BASE_MESSAGE_LENGTH;
    }

    protected URVersion buildVersion(int revisionFromScb) {
        int majorVersion = 0;
        int minorVersion = 0;
        int patchVersion;
        // Values below 10000 become 0.0.n, so 42 gives 0.0.42. Larger values split as major*10000
        // + minor*100 + patch, so 50312 gives 5.3.12.
        if (revisionFromScb < 10000) {
            patchVersion = revisionFromScb;
        } else {
            majorVersion = revisionFromScb / 10000;
            minorVersion = (revisionFromScb - (majorVersion * 10000)) / 100;
            patchVersion = revisionFromScb % 100;
        }
        return new URVersion(majorVersion, minorVersion, patchVersion);
    }
}
