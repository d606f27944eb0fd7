// Stand-in for the host program's part: the text resource of the screens that move the robot (its
// translated texts). Here each method the module calls returns a short plain English text; there
// is no other language.
package com.ur.move.resources;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TextResource {

    @Inject
    public TextResource() {
    }

    // Joint names, base first

    public String joint0Name() {
        return "Base";
    }

    public String joint1Name() {
        return "Shoulder";
    }

    public String joint2Name() {
        return "Elbow";
    }

    public String joint3Name() {
        return "Wrist 1";
    }

    public String joint4Name() {
        return "Wrist 2";
    }

    public String joint5Name() {
        return "Wrist 3";
    }

    public String jointPosition() {
        return "Joint Position";
    }
}
