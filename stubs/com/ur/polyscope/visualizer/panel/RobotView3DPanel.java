/*
 * Stand-in for the host program's part: a panel showing a 3D robot view (a RobotCanvas3D made by
 * the factory). While the panel is active its canvas runs its cycle, and the element visualizers
 * set on it are initialised; when it stops they are cleared.
 */
package com.ur.polyscope.visualizer.panel;

import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3D;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.swing.ViewContext;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class RobotView3DPanel extends JPanel {

    protected final RobotCanvas3D robotCanvas3D;
    private ElementsVisualizer[] elementVisualizers = {};

    public RobotView3DPanel(RobotCanvas3DFactory factory, ControllerInterface controllerInterface, ViewContext viewContext, String name) {
        super(new BorderLayout());
        robotCanvas3D = factory.createRobotCanvas3D(name);
        setName(name);
        add(robotCanvas3D.getComponent(), BorderLayout.CENTER);
    }

    public RobotCanvas3D getRobotCanvas3D() {
        return robotCanvas3D;
    }

    public void setElementVisualizers(ElementsVisualizer... visualizers) {
        elementVisualizers = visualizers.clone();
    }

    public void setActive(boolean active) {
        for (ElementsVisualizer each : elementVisualizers) {
            if (active) {
                each.initialize();
            } else {
                each.clearVisualization();
            }
        }
        robotCanvas3D.setActive(active);
    }
}
