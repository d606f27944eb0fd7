/*
 * Stand-in for the host program's part: the Move screen, a card of the main window that its
 * "Move" button shows. From the top: the move tool bar (MoveTabPanel), a strip with the visual
 * component of the Move screen strategy in use (a J3DLabel, while it is visible), a 3D robot view
 * whose scene holds the nodes of the bundles' ElementsVisualizers and VisualizerElements (as in
 * the module's own 3D views, only on a canvas that draws) and whose camera is placed as in those
 * views, and a warning line.
 * While the screen shows, its view is active (the visualizers are initialised, and cleared again
 * when it hides) and it hears each robot state from the controller link. For each, on the Swing
 * thread: every ElementsVisualizer displays the proximity of the state's tool pose, every
 * VisualizerElement updates, the warning line shows the JointPositionMessageProvider's warning for
 * the state's joint positions and tool pose, and when the master safety state has changed, the
 * strategy whose useStrategy accepts it is entered and the one in use before exited. Hiding the
 * screen exits the strategy in use. Nothing is jogged here: the robot has no target positions, so
 * the strategies are never given one (setPosition) and there are none to hide.
 */
package com.ur.move;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.visualizer.canvas.RobotCanvas3DFactory;
import com.ur.polyscope.visualizer.canvasbehavior.UpdateZoomInCanvas;
import com.ur.polyscope.visualizer.canvasbehavior.ViewBehaviorWrapper;
import com.ur.polyscope.visualizer.canvasbehavior.ZoomRenderer;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.geomfeature.FeaturesLookup;
import com.ur.polyscope.visualizer.j3dcomponents.J3DComponent;
import com.ur.polyscope.visualizer.j3dcomponents.J3DLabel;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.polyscope.visualizer.panel.RobotView3DPanel;
import com.ur.swing.ViewContext;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.dev.SafetyMode;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

@Singleton
public class MoveScreen extends JPanel {

    /** The text of the window's button that shows this screen. */
    public static final String TITLE = "Move";
    /** The names of the warning line, of the strategy's strip and of the 3D view and its canvas. */
    public static final String WARNING = "warning.MoveScreen";
    public static final String STRATEGY_COMPONENT = "strategyComponent.MoveScreen";
    public static final String VIEW = "Move 3D Canvas";

    /** No target positions are shown here, so there are none to hide. */
    private static final JointPaintStrategy NO_TARGETS = () -> { };

    private final Set<MoveTabPointStrategy> strategies;
    private final JointPositionMessageProvider messageProvider;
    private final List<ElementsVisualizer> visualizers;
    private final List<VisualizerElement> elements;
    private final MoveTabPanel toolBar = new MoveTabPanel();
    private final RobotView3DPanel view;
    private final JLabel strategyComponent = new JLabel();
    private final JLabel warning = new JLabel();
    private boolean active;
    private SafetyMode safetyMode;
    private MoveTabPointStrategy strategy;

    @Inject
    public MoveScreen(Set<MoveTabPointStrategy> strategies, Set<ElementsVisualizer> visualizers, Set<VisualizerElement> elements,
                      JointPositionMessageProvider messageProvider, RobotCanvas3DFactory canvasFactory,
                      ControllerInterface controllerInterface, ViewContext viewContext, FeaturesLookup featuresLookup) {
        super(new BorderLayout());
        this.strategies = strategies;
        this.messageProvider = messageProvider;
        view = new RobotView3DPanel(canvasFactory, controllerInterface, viewContext, VIEW);
        boolean drawn = canvasFactory.hasActualCanvas();
        this.visualizers = drawn ? new ArrayList<>(visualizers) : List.of();
        this.elements = drawn ? new ArrayList<>(elements) : List.of();
        for (ElementsVisualizer each : this.visualizers) {
            view.getRobotCanvas3D().addNodeToScene(each.getElementNode());
        }
        for (VisualizerElement each : this.elements) {
            view.getRobotCanvas3D().addNodeToScene(each.getElementNode());
        }
        view.setElementVisualizers(this.visualizers.toArray(new ElementsVisualizer[0]));
        // The camera, placed as in the module's own 3D views.
        ViewBehaviorWrapper camera = new ViewBehaviorWrapper(featuresLookup);
        view.getRobotCanvas3D().addJ3DComponent(new ZoomRenderer(view.getRobotCanvas3D().getComponent(), camera));
        view.getRobotCanvas3D().alwaysRun(new UpdateZoomInCanvas(camera));

        setName("MoveScreen");
        strategyComponent.setName(STRATEGY_COMPONENT);
        strategyComponent.setOpaque(true);
        strategyComponent.setVisible(false);
        warning.setName(WARNING);
        JPanel center = new JPanel(new BorderLayout());
        center.add(strategyComponent, BorderLayout.NORTH);
        center.add(view, BorderLayout.CENTER);
        add(toolBar, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        add(warning, BorderLayout.SOUTH);
        addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() != active) {
                setActive(isShowing());
            }
        });
    }

    private void setActive(boolean active) {
        this.active = active;
        view.setActive(active);
        if (active) {
            EventNotificationService.register(this, RobotStateListener.class,
                    state -> SwingUtilities.invokeLater(() -> show(state)));
            safetyMode = null;
            show(RobotState.getLatestRobotState());
        } else {
            EventNotificationService.unregister(this, RobotStateListener.class);
            use(null, null);
        }
    }

    private void show(RobotState state) {
        if (!active) {
            return;
        }
        for (ElementsVisualizer each : visualizers) {
            each.displayProximity(state.tool);
        }
        for (VisualizerElement each : elements) {
            each.update();
        }
        view.getRobotCanvas3D().setJointAngleVector(state.jointPosition);
        warning.setText(messageProvider.getWarningMessage(state.jointPosition, state.tool));
        if (state.masterSafetyState != safetyMode) {
            safetyMode = state.masterSafetyState;
            MoveTabPointStrategy accepting = null;
            for (MoveTabPointStrategy each : strategies) {
                if (each.useStrategy(safetyMode)) {
                    accepting = each;
                    break;
                }
            }
            use(accepting, safetyMode);
        }
        showStrategyComponent();
    }

    private void use(MoveTabPointStrategy next, SafetyMode searchKey) {
        if (next != strategy) {
            if (strategy != null) {
                strategy.onExit();
            }
            strategy = next;
            if (next != null) {
                next.onEnter(searchKey, NO_TARGETS, toolBar);
            }
        }
        showStrategyComponent();
    }

    private void showStrategyComponent() {
        J3DComponent component = strategy != null && strategy.hasVisualComponent() ? strategy.getComponent() : null;
        if (component instanceof J3DLabel) {
            J3DLabel label = (J3DLabel) component;
            strategyComponent.setText(label.getText());
            strategyComponent.setBackground(label.getBackground());
            strategyComponent.setFont(label.getFont());
            strategyComponent.setBorder(label.getBorderColor() == null ? null
                    : BorderFactory.createLineBorder(label.getBorderColor()));
        }
        strategyComponent.setVisible(component instanceof J3DLabel && component.isVisible());
    }
}
