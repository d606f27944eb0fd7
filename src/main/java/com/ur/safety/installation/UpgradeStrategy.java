/*
 * One upgrade step: the checksum version it targets and the upgrade itself.
 */
package com.ur.safety.installation;

import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.checksum.ChecksumVersion;

public interface UpgradeStrategy {

	ChecksumVersion getStrategyVersion();

	boolean upgrade(SafetySetup safetySetup);
}
