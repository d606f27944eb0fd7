// Stand-in for the host program's part: extension point that checks an installation before it is
// set. The installation site asks every validator about an installation loaded from a file; when
// one answers ERROR, it shows that validator's error message and keeps the current installation.
package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;
import com.ur.swing.dialog.ErrorMessage;

public interface SetInstallationValidator {

    enum Validity {
        VALID,
        ERROR
    }

    Validity validate(Installation installation);

    /** What to tell the user when validate answered ERROR. */
    ErrorMessage getErrorMessage(Installation installation);
}
