/*
 * Stand-in for the host program's part: reads one kind of package or message from the controller.
 * getPackageType() says which kind; the controller link calls initialize once with the latest
 * robot state when it starts, then consume with each package's data (dataLength bytes). consume
 * answers the count of bytes it read (NumberOf.bytes spells such a count out); the link goes on
 * after the package whatever the answer.
 */
package com.ur.polyscope.controllerinterface;

import com.ur.monitor.RobotState;

import java.io.DataInput;
import java.io.IOException;

public interface PackageConsumer<T> {

    T getPackageType();

    void initialize(RobotState robotStateToEditHere);

    int consume(DataInput stream, int dataLength) throws IOException;

    final class NumberOf {

        private NumberOf() {
        }

        public static int bytes(int count) {
            return count;
        }
    }
}
