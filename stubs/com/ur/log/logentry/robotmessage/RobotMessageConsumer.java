/*
 * Stand-in for the host program's part: reads the data of one kind of robot message from the
 * controller. The controller link calls the consumer bound for the message's type
 * (Binder.bindRobotMessageConsumer) with the data and the message it builds; the consumer may fill
 * in the message's text. The message goes to the robot message listeners only when
 * sendNotification() is true.
 */
package com.ur.log.logentry.robotmessage;

import java.io.DataInput;
import java.io.IOException;

public interface RobotMessageConsumer {

    boolean sendNotification();

    /** Reads the message's data (messageLength bytes) and answers the count of bytes it read. */
    int consume(DataInput stream, int messageLength, RobotMessage robotMessage) throws IOException;
}
