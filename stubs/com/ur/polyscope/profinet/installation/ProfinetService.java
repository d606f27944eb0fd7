// Stand-in for the host program's part: the PROFINET service. Here it only keeps the state of the
// host's PROFINET settings (editable, or not while PROFIsafe is on); the host has no PROFINET
// screen in this program.
package com.ur.polyscope.profinet.installation;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProfinetService {

    private volatile ProfinetUIState profinetUIState = ProfinetUIState.ENABLED;

    @Inject
    public ProfinetService() {
    }

    public void setProfinetUIState(ProfinetUIState profinetUIState) {
        this.profinetUIState = profinetUIState;
    }
}
