/*
 * Registers the safety module with the injector in two steps. bind maps interfaces to
 * implementations and marks the panels, facades and services that must exist once as singletons.
 * It also adds providers for setups and parsers, asks for static injection, and adds the module's
 * classes to the host's extension points: message consumers, dashboard actions, setup sections and
 * converters, menu screens, HTML report sections, visualizers, reload targets and installation
 * hooks. load then asks the builder for listener objects and wires some of them by hand to the
 * event manager or the safety lock. Several of the types load asks for, such as UnlockSafetyAction
 * and ChecksumService, are ones that bind sets up.
 */
package com.ur.safety.internal.impl;

import com.google.inject.TypeLiteral;
import com.ur.dashboardserver.DashBoardAction;
import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.lang.react.Recipe;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.log.logentry.robotmessage.RobotMessagePreprocessor;
import com.ur.move.JointPositionMessageProvider;
import com.ur.move.MoveTabPointStrategy;
import com.ur.polyscope.controllerinterface.MessageConsumer;
import com.ur.polyscope.controllerinterface.RobotStatePackageConsumer;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.robot.configuration.joint.JointPositionRangeProvider;
import com.ur.polyscope.safety.SafetySettingsCaretaker;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.polyscope.safety.SafetySetupContribution;
import com.ur.polyscope.safety.checksum.ChecksumService;
import com.ur.polyscope.safety.threepositiondevice.ThreePositionConfiguration;
import com.ur.polyscope.viewfacade.installation.InstallationComponentProvider;
import com.ur.polyscope.viewfacade.lang.LoadFileCompleted;
import com.ur.polyscope.viewfacade.lang.ShowIcon;
import com.ur.polyscope.viewfacade.safety.InitializeRobotListener;
import com.ur.polyscope.viewfacade.safety.InstallationTabSafetyFacade;
import com.ur.polyscope.viewfacade.safety.SafeHomeConfigurationFacade;
import com.ur.polyscope.viewfacade.safety.SafetyLimitsProvider;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeIndicator;
import com.ur.polyscope.viewfacade.safety.SafetyOperationalModeService;
import com.ur.polyscope.viewfacade.safety.SafetySettingsComparator;
import com.ur.polyscope.viewfacade.security.PrivilegeChangeNotifier;
import com.ur.polyscope.visualizer.element.VisualizerElement;
import com.ur.polyscope.visualizer.panel.ElementsVisualizer;
import com.ur.safety.ControllerSocketSender;
import com.ur.safety.Safety;
import com.ur.safety.SafetyActionFactory;
import com.ur.safety.SafetyChangeListener;
import com.ur.safety.SafetyMenuHeaderMenuExtension;
import com.ur.safety.SafetyMessageProvider;
import com.ur.safety.SafetySettingsComparatorImpl;
import com.ur.safety.SafetySettingsLookupService;
import com.ur.safety.SafetySetupProvider;
import com.ur.safety.SafetySetupToHtmlContribution;
import com.ur.safety.SafetyTextResource;
import com.ur.safety.Settings;
import com.ur.safety.boundaries.domain.BoundariesPersistence;
import com.ur.safety.boundaries.domain.BoundariesToHtmlRenderer.BoundariesToHtmlRendererImpl;
import com.ur.safety.boundaries.domain.BoundaryMessageParser;
import com.ur.safety.boundaries.domain.BoundaryMessageParserImpl;
import com.ur.safety.boundaries.domain.exposed.BoundariesContribution;
import com.ur.safety.boundaries.externalapi.BoundariesPresenter;
import com.ur.safety.boundaries.externalapi.BoundaryInputBinder;
import com.ur.safety.boundaries.externalapi.BoundaryInputBinderImpl;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneDistanceStrategy;
import com.ur.safety.boundaries.externalapi.BoundaryPlaneDistanceStrategyImpl;
import com.ur.safety.boundaries.externalapi.BoundryLimitsMenuExtensionImpl;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy.ToolOrientationVisualizationStrategyImpl;
import com.ur.safety.boundaries.externalapi.ToolOrientationVisualizationStrategy;
import com.ur.safety.boundaries.infrastructure.BoundariesPanel;
import com.ur.safety.boundaries.infrastructure.BoundariesPanelImpl;
import com.ur.safety.boundaries.infrastructure.BoundaryPlanesProximityVisualizer;
import com.ur.safety.boundaries.infrastructure.ElbowSphereProximityVisualizer;
import com.ur.safety.boundaries.infrastructure.ToolDirectionProximityVisualizer;
import com.ur.safety.boundaries.infrastructure.ToolOrientationBoundaryProximityVisualizer;
import com.ur.safety.checksum.ChecksumServiceImpl;
import com.ur.safety.checksum.InstallationSavedChecksumHandler;
import com.ur.safety.checksum.SafetyChecksumMenuContribution;
import com.ur.safety.checksum.VersionContribution;
import com.ur.safety.controllerinterface.ParsersProviderImpl;
import com.ur.safety.controllerinterface.SafetyComplianceTolerancesMessageConsumer;
import com.ur.safety.controllerinterface.SafetyConfigurationParsers;
import com.ur.safety.controllerinterface.SafetyRequestFromController;
import com.ur.safety.controllerinterface.SafetySetupBroadcastMessageConsumer;
import com.ur.safety.controllerinterface.SafetyVersionMessageConsumer;
import com.ur.safety.controllerinterface.impl.SafetyRequestFromControllerImpl;
import com.ur.safety.dashboardservercontributions.CloseSafetyMessageAction;
import com.ur.safety.dashboardservercontributions.ElbowRadiusAction;
import com.ur.safety.dashboardservercontributions.FileUpdatedOnControllerVerifier;
import com.ur.safety.dashboardservercontributions.SafetyModeAction;
import com.ur.safety.dashboardservercontributions.SafetyStatusAction;
import com.ur.safety.dashboardservercontributions.UnlockSafetyAction;
import com.ur.safety.generallimits.domain.GeneralLimitsPersistence;
import com.ur.safety.generallimits.domain.GeneralLimitsPersistenceImpl;
import com.ur.safety.generallimits.domain.ModeLimitsParser;
import com.ur.safety.generallimits.domain.ModeLimitsParserImpl;
import com.ur.safety.generallimits.domain.SafetyLimitsContribution;
import com.ur.safety.generallimits.externalapi.GeneralLimitsInputBinder;
import com.ur.safety.generallimits.externalapi.GeneralLimitsInputBinderImpl;
import com.ur.safety.generallimits.externalapi.GeneralLimitsPresenter;
import com.ur.safety.generallimits.externalapi.SafetyLimitsProviderImpl;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsHtmlRenderer;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsMenuExtension;
import com.ur.safety.generallimits.infrastructure.GeneralLimitsPanel;
import com.ur.safety.generallimits.infrastructure.RobotLimitsPanel;
import com.ur.safety.generallimits.service.GeneralLimitsService;
import com.ur.safety.generallimits.service.GeneralLimitsServiceImpl;
import com.ur.safety.hardware.CheckboxContribution;
import com.ur.safety.hardware.EuromapCheckboxContribution;
import com.ur.safety.hardware.HardwareMenuExtension;
import com.ur.safety.hardware.HardwarePanel;
import com.ur.safety.hardware.SafetyMiscContribution;
import com.ur.safety.impl.ReloadOnSafetyLoaded;
import com.ur.safety.impl.ReloadOnSafetyLoadedListener;
import com.ur.safety.impl.SafetyButtonFactoryImpl;
import com.ur.safety.impl.SafetySettingsCaretakerImpl;
import com.ur.safety.impl.SafetySettingsConversionStrategy;
import com.ur.safety.impl.SafetySettingsLookupServiceImpl;
import com.ur.safety.impl.SafetySetupProviderImpl;
import com.ur.safety.impl.SafetyShowIconImpl;
import com.ur.safety.impl.SafetyTextResourceImpl;
import com.ur.safety.impl.SynchronizeWithSafetyOperationalMode;
import com.ur.safety.installation.CreateDefaultSafetyOnInitializeRobotListener;
import com.ur.safety.installation.FinalizeCreationOfSafety;
import com.ur.safety.installation.JointPositionRobotCompatibilityValidator;
import com.ur.safety.installation.NotifySafetyListenersOnPostSetInstallation;
import com.ur.safety.installation.SafetySetupConverter;
import com.ur.safety.installation.UpgradeChainOnSetInstallationValidator;
import com.ur.safety.installation.UpgradeStrategy;
import com.ur.safety.installation.impl.UpgradeTo3_2Strategy;
import com.ur.safety.installation.impl.UpgradeToG5Strategy;
import com.ur.safety.io.IOConfigurationToHtmlRendererImpl;
import com.ur.safety.io.IOContribution;
import com.ur.safety.io.SafetyIOConfiguration;
import com.ur.safety.io.SafetyIOConfigurationImpl;
import com.ur.safety.io.SafetyIOMenuExtension;
import com.ur.safety.io.SafetyIOPanel;
import com.ur.safety.jointlimits.JointLimitMenuExtension;
import com.ur.safety.jointlimits.JointLimitsPanel;
import com.ur.safety.jointlimits.JointLimitsPanelImpl;
import com.ur.safety.jointlimits.JointLimitsToHtmlRenderer;
import com.ur.safety.jointlimits.SafetyJointPositionRangeProvider;
import com.ur.safety.misc.MiscConfigurationToHtmlRenderer;
import com.ur.safety.misc.TeachPendantService;
import com.ur.safety.misc.TeachPendantServiceImpl;
import com.ur.safety.misc.infrastructure.ErrorCodeMessageListenerImpl;
import com.ur.safety.misc.infrastructure.ErrorCodeRobotMessageListener.ErrorCodeMessageListenerFacade;
import com.ur.safety.misc.infrastructure.ErrorCodeRobotMessageListener;
import com.ur.safety.monitor.ErrorReporterMessagePreprocessor;
import com.ur.safety.monitor.InformOnSafetyMessageSent.SafetyStopMessageListenerFacade;
import com.ur.safety.monitor.InformOnSafetyMessageSent;
import com.ur.safety.monitor.InstallationTabSafetyFacadeImpl;
import com.ur.safety.monitor.MonitorSafetySetupApplicationWorkflow;
import com.ur.safety.monitor.PowerOffOnEditSafetyLockListener;
import com.ur.safety.monitor.SafetyStopMessageListenerFacadeImplementation;
import com.ur.safety.monitor.ValidateChecksumFromController;
import com.ur.safety.profisafe.ProfinetMonitorCallback;
import com.ur.safety.profisafe.ProfinetUIStateOnLoadInstallation;
import com.ur.safety.profisafe.ProfisafeContribution;
import com.ur.safety.profisafe.ProfisafeInstallationValidator;
import com.ur.safety.profisafe.ProfisafeMenuExtension;
import com.ur.safety.profisafe.ProfisafePanel;
import com.ur.safety.profisafe.ProfisafeToHtmlRenderer;
import com.ur.safety.recovery.RecoveryMoveTabStrategy;
import com.ur.safety.safehome.SafeHomeContribution;
import com.ur.safety.safehome.SafeHomePanel;
import com.ur.safety.safehome.SafeHomePresenter;
import com.ur.safety.safehome.SafeHomeSafetyMenuExtension;
import com.ur.safety.safehome.SafeHomeToHtmlRenderer;
import com.ur.safety.security.NotifyPrivilegesOfLockStateChange;
import com.ur.safety.security.SafetyLock;
import com.ur.safety.security.SafetyLockPreAction;
import com.ur.safety.security.SafetyLockPreActionImpl;
import com.ur.safety.security.SynchronizeOperationalModeWithController;
import com.ur.safety.stream.InternalData;
import com.ur.safety.stream.InternalDataModelSource;
import com.ur.safety.stream.InternalDataPackageConsumer;
import com.ur.safety.threepositionenabling.ThreePositionConfigurationImpl;
import com.ur.safety.threepositionenabling.application.SafetyOperationalModeServiceImpl;
import com.ur.safety.threepositionenabling.application.SyncThreePositionWithMiscSafety;
import com.ur.safety.threepositionenabling.application.TeachPendantChangedNotifier;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingContribution;
import com.ur.safety.threepositionenabling.client.SafetyOperationalModeIndicatorImpl;
import com.ur.safety.threepositionenabling.client.ThreePositionEnablingMenuExtension;
import com.ur.safety.threepositionenabling.client.ThreePositionEnablingPanel;
import com.ur.safety.threepositionenabling.client.ThreePositionEnablingToHtmlRenderer;
import com.ur.safety.tolerances.SetControllerStateOnSafetyTolerancesReceived;
import com.ur.safety.toolorientation.domain.ToolOrientationToHtmlRenderer;
import com.ur.safety.toolorientation.externalapi.ToolOrientationBinder;
import com.ur.safety.toolorientation.externalapi.ToolOrientationInputBinderImpl;
import com.ur.safety.toolorientation.externalapi.ToolOrientationPresenter;
import com.ur.safety.toolorientation.framework.ToolOrientationMenuExtension;
import com.ur.safety.urcapcontribution.URCapSafetyChangeListener;
import com.ur.safety.urcapequipment.domain.SafetyEquipmentContributionService;
import com.ur.safety.urcapequipment.ui.SafetyDeviceToHtmlRenderer;
import com.ur.safety.workpiece.domain.ToolDefinitionToHtmlRenderer;
import com.ur.safety.workpiece.domain.WorkpieceContribution;
import com.ur.safety.workpiece.domain.WorkpieceInstallationValidator;
import com.ur.safety.workpiece.domain.WorkpieceParser;
import com.ur.safety.workpiece.domain.WorkpieceParserImpl;
import com.ur.safety.workpiece.externalapi.WorkpieceInputBinder;
import com.ur.safety.workpiece.externalapi.WorkpieceInputBinderImpl;
import com.ur.safety.workpiece.externalapi.WorkpieceMenuExtension;
import com.ur.safety.workpiece.externalapi.WorkpiecePresenter;
import com.ur.safety.workpiece.infrastructure.ToolSphereProximityVisualizer;
import com.ur.swing.extensible.MenuExtension;
import com.ur.urcap.api.contribution.installation.configuration.safety.SafetyContributionConfiguration;
import com.ur.util.event.EventManager;
import com.ur.view.constants.comm.RobotMessageType;

/**
 * Binds the safety module's services, its setup contributions and its parts of the installation.
 */
public class SafetyServiceBinderImpl implements ServicesBinder {

	@Override
	public void bind(Binder binder) {
		// SafetySettingsLookupServiceImpl answers two interfaces: the module's own lookup service
		// and the host's safe-home configuration facade. Code that knows only the facade therefore
		// reads safe-home settings through the same lookup class.
		binder.bind(SafetySettingsLookupService.class, SafetySettingsLookupServiceImpl.class);
		binder.bind(SafeHomeConfigurationFacade.class, SafetySettingsLookupServiceImpl.class);
		// The caretaker, text resource and lock pre-action are plain mappings, so any class that
		// names one of these interfaces gets the implementation listed here.
		binder.bind(SafetySettingsCaretaker.class, SafetySettingsCaretakerImpl.class);
		binder.bind(SafetyTextResource.class, SafetyTextResourceImpl.class);
		binder.bind(ShowIcon.class, Safety.class, SafetyShowIconImpl.class);
		binder.bind(SafetyLockPreAction.class, SafetyLockPreActionImpl.class);

		// General limits are bound as a set of panel, input binder, service, persistence and
		// mode-limits parser, each with a single implementation.
		binder.bind(GeneralLimitsPanel.class, RobotLimitsPanel.class);
		binder.bind(GeneralLimitsInputBinder.class, GeneralLimitsInputBinderImpl.class);
		binder.bind(GeneralLimitsService.class, GeneralLimitsServiceImpl.class);
		binder.bind(GeneralLimitsPersistence.class, GeneralLimitsPersistenceImpl.class);
		binder.bind(ModeLimitsParser.class, ModeLimitsParserImpl.class);
		binder.bind(JointLimitsPanel.class, JointLimitsPanelImpl.class);
		// SafetyLimitsProvider and JointPositionRangeProvider are host interfaces from the view
		// facade and robot configuration packages. These two lines make the safety module the
		// source of limits and joint ranges that code outside the safety screens asks for.
		binder.bind(SafetyLimitsProvider.class, SafetyLimitsProviderImpl.class);
		binder.bind(JointPositionRangeProvider.class, SafetyJointPositionRangeProvider.class);

		// Boundaries, workpiece and tool orientation each map a panel, binder, parser or strategy
		// interface to one implementation. As the imports show,
		// ToolOrientationVisualizationStrategyImpl is a nested class inside its own interface.
		binder.bind(BoundariesPanel.class, BoundariesPanelImpl.class);
		binder.bind(BoundaryInputBinder.class, BoundaryInputBinderImpl.class);
		binder.bind(BoundaryMessageParser.class, BoundaryMessageParserImpl.class);
		binder.bind(BoundaryPlaneDistanceStrategy.class, BoundaryPlaneDistanceStrategyImpl.class);
		binder.bind(ToolOrientationVisualizationStrategy.class, ToolOrientationVisualizationStrategyImpl.class);
		binder.bind(WorkpieceParser.class, WorkpieceParserImpl.class);
		binder.bind(WorkpieceInputBinder.class, WorkpieceInputBinderImpl.class);
		binder.bind(ToolOrientationBinder.class, ToolOrientationInputBinderImpl.class);

		// Unscoped: the contribution and the parser each ask for a fresh component.
		binder.bind(SafetyIOConfiguration.class, SafetyIOConfigurationImpl.class);
		// The teach pendant, three-position and operational-mode services are plain mappings. load
		// also asks for the operational-mode implementation by its concrete class and adds it as a
		// safety change listener.
		binder.bind(TeachPendantService.class, TeachPendantServiceImpl.class);
		binder.bind(ThreePositionConfiguration.class, ThreePositionConfigurationImpl.class);
		binder.bind(SafetyOperationalModeService.class, SafetyOperationalModeServiceImpl.class);
		// ErrorCodeMessageListenerFacade is a nested interface of ErrorCodeRobotMessageListener,
		// which load creates at start-up.
		binder.bind(ErrorCodeMessageListenerFacade.class, ErrorCodeMessageListenerImpl.class);
		// Unscoped: the host's settings take a new one, of the current setup, each time they show.
		binder.bind(CheckboxContribution.class, EuromapCheckboxContribution.class);
		// ChecksumService is a plain mapping, yet load calls builder.get on it once, so a checksum
		// service is created at start-up rather than on first use.
		binder.bind(ChecksumService.class, ChecksumServiceImpl.class);
		// SafetyButtonFactoryImpl is also added as a MenuExtension further down, so this one class
		// serves both as the action factory and as a menu entry.
		binder.bind(SafetyActionFactory.class, SafetyButtonFactoryImpl.class);
		// The controller request, installation-tab facade and settings comparator give the host's
		// controller interface and installation tab their safety-side implementations.
		binder.bind(SafetyRequestFromController.class, SafetyRequestFromControllerImpl.class);
		binder.bind(InstallationTabSafetyFacade.class, InstallationTabSafetyFacadeImpl.class);
		binder.bind(SafetySettingsComparator.class, SafetySettingsComparatorImpl.class);
		// The move code's JointPositionMessageProvider is answered by SafetyMessageProvider from
		// this module.
		binder.bind(JointPositionMessageProvider.class, SafetyMessageProvider.class);
		// One facade: it follows the apply and confirm events from its own subscription.
		binder.bindSingleton(SafetyStopMessageListenerFacade.class, SafetyStopMessageListenerFacadeImplementation.class);
		// One indicator, shown in the menu bar and handed out as the host's indicator.
		binder.bindSingleton(SafetyOperationalModeIndicator.class, SafetyOperationalModeIndicatorImpl.class);
		// One panel each: the card and the reload set hold the same one.
		binder.bindSingleton(HardwarePanel.class, HardwarePanel.class);
		binder.bindSingleton(SafeHomePanel.class, SafeHomePanel.class);
		// One PROFIsafe panel: the card, the reload set and the PROFINET daemon task's callback.
		binder.bindSingleton(ProfinetMonitorCallback.class, ProfisafePanel.class);
		// One service: the plug-ins register their safety equipment with the one that the Hardware
		// screen, the plug-in safety nodes and the installation's load watch share.
		binder.bindSingleton(SafetyContributionConfiguration.class, SafetyEquipmentContributionService.class);
		// One unlock action for the program's life: it follows robot messages from its creation on.
		binder.bindSingleton(UnlockSafetyAction.class, UnlockSafetyAction.class);

		// Unscoped: every get() gives a new setup with default components.
		binder.bindProvider(TypeLiteral.get(SafetySetup.class), SafetySetupProviderImpl.class);
		// Unscoped: every controller setup is read by new parsers, which keep what they read.
		binder.bindProvider(TypeLiteral.get(SafetyConfigurationParsers.class), ParsersProviderImpl.class);
		// The one source that the internal-data package consumer emits into.
		binder.bindProvider(new TypeLiteral<Recipe<InternalData>>() {}, InternalDataModelSource.class);
		// Static injection fills ControllerSocketSender's static members when the injector is
		// built. Its static methods therefore depend on the injector having been created before
		// they are called.
		binder.requestStaticInjection(ControllerSocketSender.class);
		// A plug-in node's apply listener subscribes through the event manager given here.
		binder.requestStaticInjection(URCapSafetyChangeListener.class);

		// Two MessageConsumer entries take controller messages: one for setup broadcasts and one
		// for compliance tolerances.
		binder.bindToExtensionPoint(MessageConsumer.class, SafetySetupBroadcastMessageConsumer.class);
		binder.bindToExtensionPoint(MessageConsumer.class, SafetyComplianceTolerancesMessageConsumer.class);
		// InternalDataPackageConsumer is the robot state package consumer that goes with the
		// Recipe<InternalData> provider above.
		binder.bindToExtensionPoint(RobotStatePackageConsumer.class, InternalDataPackageConsumer.class);
		// Unlike the extension-point calls, this consumer is keyed by a message type, so only
		// SAFETY_CONTROL_BOARD_VERSION robot messages reach SafetyVersionMessageConsumer.
		binder.bindRobotMessageConsumer(RobotMessageType.SAFETY_CONTROL_BOARD_VERSION, SafetyVersionMessageConsumer.class);
		// The error reporter is a RobotMessagePreprocessor, which is a different extension point
		// from the RobotMessageListener that load registers for InformOnSafetyMessageSent.
		binder.bindToExtensionPoint(RobotMessagePreprocessor.class, ErrorReporterMessagePreprocessor.class);

		// Dashboard server commands for safety mode, safety status, elbow radius, closing a safety
		// message and unlocking, with one DashBoardAction each.
		binder.bindToExtensionPoint(DashBoardAction.class, SafetyModeAction.class);
		binder.bindToExtensionPoint(DashBoardAction.class, SafetyStatusAction.class);
		binder.bindToExtensionPoint(DashBoardAction.class, ElbowRadiusAction.class);
		binder.bindToExtensionPoint(DashBoardAction.class, CloseSafetyMessageAction.class);
		// UnlockSafetyAction is also bound as a singleton above and is created in load, not on its
		// first dashboard use.
		binder.bindToExtensionPoint(DashBoardAction.class, UnlockSafetyAction.class);
		// FileUpdatedOnControllerVerifier is added as a LoadFileCompleted, so it runs on the
		// host's load-completed hook.
		binder.bindToExtensionPoint(LoadFileCompleted.class, FileUpdatedOnControllerVerifier.class);

		// VersionContribution, SafetyLimitsContribution and WorkpieceContribution are each added
		// twice, once as a setup section and once as a converter, so one class both contributes
		// its part and converts it.
		binder.bindToExtensionPoint(SafetySetupContribution.class, VersionContribution.class);
		binder.bindToExtensionPoint(SafetySetupConverter.class, VersionContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, SafetyMiscContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, ThreePositionEnablingContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, SafetyLimitsContribution.class);
		binder.bindToExtensionPoint(SafetySetupConverter.class, SafetyLimitsContribution.class);
		// Boundaries register instances made by two factory methods rather than classes. These
		// methods run while bind runs, and the contribution and the G5 converter are two separate
		// objects, unlike the three classes that are added to both points.
		binder.bindToExtensionPoint(SafetySetupContribution.class, BoundariesContribution.createContribution());
		binder.bindToExtensionPoint(SafetySetupConverter.class, BoundariesPersistence.createG5Persistence());
		binder.bindToExtensionPoint(SafetySetupContribution.class, WorkpieceContribution.class);
		binder.bindToExtensionPoint(SafetySetupConverter.class, WorkpieceContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, IOContribution.class);
		binder.bindToExtensionPoint(SafetySetupContribution.class, SafeHomeContribution.class);
		// ProfisafeContribution is added without the settings check that guards the PROFIsafe menu
		// screen below, so it is a setup section whether or not that screen is shown.
		binder.bindToExtensionPoint(SafetySetupContribution.class, ProfisafeContribution.class);

		// The safety settings menu screens, one MenuExtension each: header, general limits, joint
		// limits, boundaries, workpiece, tool orientation, I/O, hardware, safe home and
		// three-position enabling.
		binder.bindToExtensionPoint(MenuExtension.class, SafetyMenuHeaderMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, GeneralLimitsMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, JointLimitMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, BoundryLimitsMenuExtensionImpl.class);
		binder.bindToExtensionPoint(MenuExtension.class, WorkpieceMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, ToolOrientationMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, SafetyIOMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, HardwareMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, SafeHomeSafetyMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, ThreePositionEnablingMenuExtension.class);
		binder.bindToExtensionPoint(MenuExtension.class, SafetyOperationalModeIndicatorImpl.class);
		binder.bindToExtensionPoint(MenuExtension.class, SafetyButtonFactoryImpl.class);
		binder.bindToExtensionPoint(MenuExtension.class, SafetyChecksumMenuContribution.class);
		// The PROFIsafe screen only where the settings allow it.
		if (Settings.isProfisafeEnabled()) {
			// The check runs once, when bind runs. The PROFIsafe contribution, renderer, reload
			// panel, post-set hook and validator are bound either way, so only this screen depends
			// on the setting.
			binder.bindToExtensionPoint(MenuExtension.class, ProfisafeMenuExtension.class);
		}

		// Report sections, with one HTML renderer per part of the setup, from general limits
		// through PROFIsafe and safety devices.
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, GeneralLimitsHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, JointLimitsToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, BoundariesToHtmlRendererImpl.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, ToolDefinitionToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, ToolOrientationToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, IOConfigurationToHtmlRendererImpl.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, MiscConfigurationToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, SafeHomeToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, ThreePositionEnablingToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, ProfisafeToHtmlRenderer.class);
		binder.bindToExtensionPoint(SafetySetupToHtmlContribution.class, SafetyDeviceToHtmlRenderer.class);

		// Proximity visualizers for boundary planes, tool orientation, tool direction, elbow
		// sphere and tool sphere. The elbow sphere one is added as a VisualizerElement and the
		// rest as ElementsVisualizer.
		binder.bindToExtensionPoint(ElementsVisualizer.class, BoundaryPlanesProximityVisualizer.class);
		binder.bindToExtensionPoint(ElementsVisualizer.class, ToolOrientationBoundaryProximityVisualizer.class);
		binder.bindToExtensionPoint(ElementsVisualizer.class, ToolDirectionProximityVisualizer.class);
		binder.bindToExtensionPoint(VisualizerElement.class, ElbowSphereProximityVisualizer.class);
		binder.bindToExtensionPoint(ElementsVisualizer.class, ToolSphereProximityVisualizer.class);
		// RecoveryMoveTabStrategy is the safety module's MoveTabPointStrategy.
		binder.bindToExtensionPoint(MoveTabPointStrategy.class, RecoveryMoveTabStrategy.class);

		// These targets are reloaded when a safety setup loads: the presenters for limits,
		// boundaries, workpiece, tool orientation and safe home, and the I/O, hardware,
		// three-position and PROFIsafe panels.
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, GeneralLimitsPresenter.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, BoundariesPresenter.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, WorkpiecePresenter.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, ToolOrientationPresenter.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, SafetyIOPanel.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, HardwarePanel.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, SafeHomePresenter.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, ThreePositionEnablingPanel.class);
		binder.bindToExtensionPoint(ReloadOnSafetyLoaded.class, ProfisafePanel.class);

		// SafetySetupProvider supplies the setup as an installation component, and
		// SafetySettingsConversionStrategy converts it. FinalizeCreationOfSafety runs after an
		// installation is created, and the two PostSetInstallation hooks run after an installation
		// is set.
		binder.bindToExtensionPoint(InstallationComponentProvider.class, SafetySetupProvider.class);
		binder.bindToExtensionPoint(InstallationComponentConversionStrategy.class, SafetySettingsConversionStrategy.class);
		binder.bindToExtensionPoint(PostCreateInstallation.class, FinalizeCreationOfSafety.class);
		binder.bindToExtensionPoint(PostSetInstallation.class, NotifySafetyListenersOnPostSetInstallation.class);
		binder.bindToExtensionPoint(PostSetInstallation.class, ProfinetUIStateOnLoadInstallation.class);
		// Asked in this order when a file loads: the checksum and the upgrades first, so that the
		// other checks see the upgraded setup.
		binder.bindToExtensionPoint(SetInstallationValidator.class, UpgradeChainOnSetInstallationValidator.class);
		// After the upgrade chain, joint positions are checked for robot compatibility, then the
		// workpiece, then PROFIsafe.
		binder.bindToExtensionPoint(SetInstallationValidator.class, JointPositionRobotCompatibilityValidator.class);
		binder.bindToExtensionPoint(SetInstallationValidator.class, WorkpieceInstallationValidator.class);
		binder.bindToExtensionPoint(SetInstallationValidator.class, ProfisafeInstallationValidator.class);
		// The two upgrade strategies, UpgradeTo3_2Strategy and UpgradeToG5Strategy, are added as
		// UpgradeStrategy extensions.
		binder.bindToExtensionPoint(UpgradeStrategy.class, UpgradeTo3_2Strategy.class);
		binder.bindToExtensionPoint(UpgradeStrategy.class, UpgradeToG5Strategy.class);
		// CreateDefaultSafetyOnInitializeRobotListener is the module's InitializeRobotListener.
		binder.bindToExtensionPoint(InitializeRobotListener.class, CreateDefaultSafetyOnInitializeRobotListener.class);
	}

	/**
	 * Creates the listeners that register themselves, so that they hear the first events.
	 */
	@Override
	public void load(Builder builder) {
		// The results of these get calls are thrown away. Each object is made only for what its
		// construction does, so removing a line means that object is never created and never hears
		// its events.
		builder.get(ReloadOnSafetyLoadedListener.class);
		builder.get(SyncThreePositionWithMiscSafety.class);
		builder.get(TeachPendantChangedNotifier.class);
		builder.get(ErrorCodeRobotMessageListener.class);
		// Asking for the singleton here creates it at start-up, before any dashboard command needs
		// it.
		builder.get(UnlockSafetyAction.class);
		builder.get(ChecksumService.class);
		// The checksum handler is not stored anywhere in this method. It is created here and
		// handed to the event manager as a strong InstallationStateListener, so that registration
		// is the only reference load leaves to it.
		builder.get(EventManager.class).addStrongListener(InstallationStateListener.class, builder.get(InstallationSavedChecksumHandler.class));
		// The operational-mode service follows applied setups, but does not register itself.
		builder.get(EventManager.class).addStrongListener(SafetyChangeListener.class, builder.get(SafetyOperationalModeServiceImpl.class));
		// SetControllerStateOnSafetyTolerancesReceived, PowerOffOnEditSafetyLockListener and the
		// two synchronizers are, like the first group, made only for what their construction does.
		builder.get(SetControllerStateOnSafetyTolerancesReceived.class);
		builder.get(PowerOffOnEditSafetyLockListener.class);
		builder.get(SynchronizeWithSafetyOperationalMode.class);
		builder.get(SynchronizeOperationalModeWithController.class);
		// The lock listener is built by hand around the PrivilegeChangeNotifier taken from the
		// builder, so the safety lock holds a listener that has the host's privilege notifier.
		builder.get(SafetyLock.class).addSafetyLockListener(new NotifyPrivilegesOfLockStateChange(builder.get(PrivilegeChangeNotifier.class)));
		// The apply workflow and the checksum watchdog follow safety changes, but do not register themselves.
		builder.get(EventManager.class).addStrongListener(SafetyChangeListener.class, builder.get(MonitorSafetySetupApplicationWorkflow.class));
		// ValidateChecksumFromController is added after the apply workflow. Both listen for
		// SafetyChangeListener events, as does the operational-mode service registered above.
		builder.get(EventManager.class).addStrongListener(SafetyChangeListener.class, builder.get(ValidateChecksumFromController.class));
		// InformOnSafetyMessageSent hears robot messages through the event manager. Its nested
		// facade type, SafetyStopMessageListenerFacade, is bound as a singleton in bind.
		builder.get(EventManager.class).addStrongListener(RobotMessageListener.class, builder.get(InformOnSafetyMessageSent.class));
	}
}
