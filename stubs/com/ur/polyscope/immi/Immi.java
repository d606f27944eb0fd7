/*
 * Stand-in for the host program's part: the installation's injection moulding machine interface
 * component, which holds the type of interface that the installation's safety setup declares.
 * Every installation has one (see Installation); nothing is fitted until the type is set.
 */
package com.ur.polyscope.immi;

import com.ur.view.constants.immi.ImmiType;

public class Immi {

    private ImmiType immiType = ImmiType.NOT_PRESENT;

    public void setImmiType(ImmiType immiType) {
        this.immiType = immiType;
    }
}
