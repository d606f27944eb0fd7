// Stand-in for the host program's part: asks whether the safety setup's form holds errors. The
// module implements it over an errorable panel; nothing here asks it.
package com.ur.polyscope.safety;

public interface SafetySetupErrorListener {

    boolean hasErrorsInSafetySetup();
}
