/*
 * Publishes InternalData values through the inherited broadcaster. It starts with a NO_CONTROLLER
 * value so the stream has a robot mode before any package has been decoded.
 */
package com.ur.safety.stream;

import com.ur.monitor.ModelSource;
import com.ur.monitor.Source;
import com.ur.view.constants.dev.RobotMode;

import javax.inject.Singleton;

@Singleton
@Source(InternalData.class)
public class InternalDataModelSource extends ModelSource<InternalData> {
    public InternalDataModelSource(){
        broadcaster.next(new InternalData(RobotMode.NO_CONTROLLER));
    }

    public void emit(InternalData internalData){
        broadcaster.next(internalData);
    }
}
