// Stand-in for the host program's part: extension point that checks an installation loaded from a
// file before it is set. The installation site asks every validator in turn: on ERROR it shows that
// validator's error message and keeps the current installation; on DECLINED (the user turned down
// a change the validator offered) it keeps the current installation without a further message.
// A validator may change the installation while it checks it (such as upgrading its safety setup).
package com.ur.polyscope.installation.domain;

import com.ur.polyscope.installation.Installation;
import com.ur.swing.dialog.ErrorMessage;

public interface SetInstallationValidator {

    enum Validity {
        VALID,
        ERROR,
        DECLINED
    }

    Validity validate(Installation installation);

    /** What to tell the user when validate answered ERROR. */
    ErrorMessage getErrorMessage(Installation installation);
}
