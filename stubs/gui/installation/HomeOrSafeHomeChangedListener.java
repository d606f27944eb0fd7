// Stand-in for the host program's part: hears that the Home or the Safe Home position changed,
// fired on the event manager; the host's Home screen and 3D views listen to it.
package gui.installation;

public interface HomeOrSafeHomeChangedListener {

    void homeOrSafeHomeChanged();
}
