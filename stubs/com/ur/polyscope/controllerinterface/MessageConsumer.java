/*
 * Stand-in for the host program's part: reads one kind of MESSAGE frame from the controller (see
 * MessageType). Bound at the extension point MessageConsumer.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.view.constants.comm.MessageType;

public interface MessageConsumer extends PackageConsumer<MessageType> {
}
