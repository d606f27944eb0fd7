// Stand-in for the host program's part: whether the host's PROFINET settings may be edited.
package com.ur.polyscope.profinet.installation;

public enum ProfinetUIState {
    ENABLED,
    DISABLED
}
