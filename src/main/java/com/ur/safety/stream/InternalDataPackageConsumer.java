/*
 * Decodes the INTERNAL_DATA robot-state package. consume reads one byte, maps it to a RobotMode
 * with RobotMode.byId and hands the result to InternalDataModelSource, which broadcasts it.
 */
package com.ur.safety.stream;

import com.ur.monitor.RobotState;
import com.ur.polyscope.controllerinterface.PackageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.view.constants.comm.RobotStatePackageType;
import com.ur.view.constants.dev.RobotMode;

import java.io.DataInput;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class InternalDataPackageConsumer implements RobotStatePackageConsumer {

    private static final int SIZE_IN_BYTES = PackageConsumer.NumberOf.bytes(1);

    private static final RobotStatePackageType type = RobotStatePackageType.INTERNAL_DATA;

    private final InternalDataModelSource modelSource;

    @Inject
    public InternalDataPackageConsumer(InternalDataModelSource modelSource){
        this.modelSource = modelSource;
    }

    @Override
    public RobotStatePackageType getPackageType() {
        return type;
    }

    /**
     * Reads exactly one byte whatever messageLength says, and returns SIZE_IN_BYTES (one byte) as
     * the count it read.
     */
    public int consume(DataInput stream, int messageLength) throws IOException {
        RobotMode robotModeWithNewStates = RobotMode.byId(stream.readByte());
        modelSource.emit(new InternalData(robotModeWithNewStates));
        return SIZE_IN_BYTES;
    }

    /**
     * Nothing is written into the RobotState; the decoded mode leaves only through modelSource.
     */
    public void initialize(RobotState robotStateToEditHere) {

    }
}
