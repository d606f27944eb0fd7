/*
 * Stand-in for the host program's part: its start. It runs an embedded OSGi framework, starts the
 * safety bundle's Activator in it, takes the registered ServicesBinders back from the service
 * registry, binds them into one injector and loads them; main then opens the main window.
 * Arguments: an optional installation file to load at start. Settings come from the folder named
 * by the system property "ur.settings.dir" (default: "settings" in the working directory).
 * The plug-ins that the system property "ur.urcaps" names start before the first installation
 * (see URCapRegistry). isInitialized() tells whether the program's window is open (it is not while
 * the installation given at start loads). Once the bundles have loaded, the start opens the
 * dashboard server (see DashboardServer, port from the system property "ur.dashboard.port") and
 * the controller link (see ControllerInterface), which connects to the controller named by the
 * system properties "ur.controller.host" and "ur.controller.port".
 */
package gui.main;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.dashboardserver.DashboardServer;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Broadcaster;
import com.ur.lang.react.Recipe;
import com.ur.lang.resources.LocaleProvider;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.log.logentry.robotmessage.RobotMessagePreprocessor;
import com.ur.monitor.Source;
import com.ur.monitor.model.Masterboard;
import com.ur.monitor.model.safety.SafetyStatus;
import com.ur.move.ControllerSocketSender;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.controllerinterface.AdditionalInfo;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.initializerobot.veto.VetoListener;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.installation.services.RobotInstallationSite;
import com.ur.polyscope.viewfacade.installation.InstallationComponentProvider;
import com.ur.polyscope.viewfacade.lang.LoadFileCompleted;
import com.ur.polyscope.viewfacade.safety.InitializeRobotListener;
import com.ur.polyscope.safety.checksum.CRCCheck;
import com.ur.polyscope.safety.operationalmode.SafetyOperationalMode;
import com.ur.polyscope.tcp.TCP;
import com.ur.polyscope.urcaps.URCapRegistry;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.internal.impl.Activator;
import com.ur.swing.RenderingStrategy;
import com.ur.swing.ShowScreenActionImpl;
import com.ur.swing.card.FlipManager;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.extensible.MenuExtension;
import com.ur.view.constants.comm.RobotMessageType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

public class URGUI {

    private static volatile boolean initialized;

    private final Injector injector;
    private final Binder binder;

    private URGUI(Injector injector, Binder binder) {
        this.injector = injector;
        this.binder = binder;
    }

    /**
     * The program's start without its window: the bundle is started and the injector built and
     * loaded, as the program joins the module.
     */
    public static URGUI start() throws Exception {
        Map<String, String> configuration = new HashMap<>();
        configuration.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
        configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Framework framework = new FrameworkFactory().newFramework(configuration);
        framework.start();
        BundleContext context = framework.getBundleContext();
        new Activator().start(context);

        ServiceReference<?>[] references = context.getServiceReferences(ServicesBinder.class.getName(), null);
        Arrays.sort(references, Comparator.comparing(reference -> (Long) reference.getProperty(Constants.SERVICE_ID)));
        List<ServicesBinder> servicesBinders = new ArrayList<>();
        for (ServiceReference<?> each : references) {
            servicesBinders.add((ServicesBinder) context.getService(each));
        }

        G5LookAndFeel.installDefaults();
        Binder binder = new Binder();
        for (ServicesBinder each : servicesBinders) {
            each.bind(binder);
        }
        Injector injector = Guice.createInjector(hostModule(), binder.toModule());
        // The installed plug-ins start first, so that the safety equipment they register is known
        // when the first installation's safety loads.
        injector.getInstance(URCapRegistry.class).start();
        // The program starts with a new installation, before the bundles load and build their
        // screens.
        injector.getInstance(RobotInstallationSite.class).createNewInstallation();
        Builder builder = injector.getInstance(Builder.class);
        for (ServicesBinder each : servicesBinders) {
            each.load(builder);
        }
        URGUI gui = new URGUI(injector, binder);
        SwingUtilities.invokeAndWait(gui::createCards);
        injector.getInstance(DashboardServer.class).start();
        injector.getInstance(ControllerInterface.class).start();
        return gui;
    }

    /**
     * The host builds the cards of the installation menu at start; a category header's card goes
     * to the bar.
     */
    private void createCards() {
        FlipManager flipManager = injector.getInstance(FlipManager.class);
        for (MenuExtension each : getMenuExtensions("InstallationMenuHeader")) {
            flipManager.putInBar(((ShowScreenActionImpl) each).getCardClass());
        }
        for (String point : new String[] {"InstallationMenu", "InstallationMenuHeader"}) {
            for (MenuExtension each : getMenuExtensions(point)) {
                flipManager.getCardPanel(((ShowScreenActionImpl) each).getCardClass());
            }
        }
    }

    /**
     * What the host itself binds: the builder, the locale, and the extension points it collects
     * even when no bundle adds to them.
     */
    private static AbstractModule hostModule() {
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(Builder.class).to(InjectorBuilder.class);
                bind(LocaleProvider.class).toInstance(() -> com.ur.view.Settings.getLanguage().getLocale());
                Multibinder.newSetBinder(binder(), InstallationComponentProvider.class);
                Multibinder.newSetBinder(binder(), InstallationComponentConversionStrategy.class);
                Multibinder.newSetBinder(binder(), PostCreateInstallation.class);
                Multibinder.newSetBinder(binder(), PostSetInstallation.class);
                Multibinder.newSetBinder(binder(), SetInstallationValidator.class);
                Multibinder.newSetBinder(binder(), InitializeRobotListener.class);
                bind(RenderingStrategy.class).annotatedWith(Names.named("tcp-renderer"))
                        .toInstance(value -> value instanceof TCP ? ((TCP) value).getName() : value == null ? "" : value.toString());
                // The operational mode the controller reports, for the module's mode service.
                bind(Broadcaster.class).annotatedWith(SafetyOperationalMode.Qualifier.class).toInstance(new Broadcaster<SafetyOperationalMode>());
                // What the controller link hands the controller's packages and messages to.
                Multibinder.newSetBinder(binder(), MessageConsumer.class);
                Multibinder.newSetBinder(binder(), RobotStatePackageConsumer.class);
                Multibinder.newSetBinder(binder(), RobotMessagePreprocessor.class);
                MapBinder.newMapBinder(binder(), RobotMessageType.class, RobotMessageConsumer.class);
                // What the Move screen shows: its strategies and the 3D view's visualizers.
                Multibinder.newSetBinder(binder(), MoveTabPointStrategy.class);
                Multibinder.newSetBinder(binder(), ElementsVisualizer.class);
                Multibinder.newSetBinder(binder(), VisualizerElement.class);
                // The dashboard server's commands, and the hooks around its load command.
                Multibinder.newSetBinder(binder(), DashBoardAction.class);
                Multibinder.newSetBinder(binder(), LoadFileCompleted.class);
                requestStaticInjection(ControllerSocketSender.class,
                        com.ur.polyscope.pin.iotab.ControllerSocketSender.class);
                // Keeps the vetoes that the module's listeners raise.
                bind(VetoListener.ActiveVetoes.class).asEagerSingleton();
            }

            /** The masterboard updates from the controller; the controller link publishes them. */
            @Provides
            @Source(Masterboard.class)
            Recipe<Masterboard> masterboard(ControllerInterface controllerInterface) {
                return controllerInterface.getMasterboardUpdates();
            }

            /** The controller's additional information (the teach pendant fitted), from the controller link. */
            @Provides
            @Source(AdditionalInfo.class)
            Recipe<AdditionalInfo> additionalInfo(ControllerInterface controllerInterface) {
                return controllerInterface.getAdditionalInfoUpdates();
            }

            /** The checksum of the safety setup the controller runs, from the controller link. */
            @Provides
            @Source(CRCCheck.class)
            Recipe<CRCCheck> crcCheck(ControllerInterface controllerInterface) {
                return controllerInterface.getCRCCheckUpdates();
            }

            /** The safety status from the controller's robot state, from the controller link. */
            @Provides
            @Source(SafetyStatus.class)
            Recipe<SafetyStatus> safetyStatus(ControllerInterface controllerInterface) {
                return controllerInterface.getSafetyStatusUpdates();
            }
        };
    }

    static class InjectorBuilder implements Builder {

        private final Injector injector;

        @javax.inject.Inject
        InjectorBuilder(Injector injector) {
            this.injector = injector;
        }

        @Override
        public <T> T get(Class<T> type) {
            return injector.getInstance(type);
        }
    }

    /** True once the main window is open. */
    public static boolean isInitialized() {
        return initialized;
    }

    static void setInitialized() {
        initialized = true;
    }

    public Injector getInjector() {
        return injector;
    }

    /**
     * The contributions at an extension point, in the order they were bound.
     */
    public List<MenuExtension> getMenuExtensions(String extensionPoint) {
        List<MenuExtension> result = new ArrayList<>();
        for (Class<?> each : binder.getExtensions(extensionPoint)) {
            result.add((MenuExtension) injector.getInstance(each));
        }
        return result;
    }

    public static void main(String[] args) throws Exception {
        URGUI gui = start();
        RobotInstallationSite installationSite = gui.getInjector().getInstance(RobotInstallationSite.class);
        if (args.length > 0) {
            installationSite.load(new File(args[0]));
        }
        SwingUtilities.invokeLater(() -> gui.getInjector().getInstance(MainView.class).open(gui));
    }
}
