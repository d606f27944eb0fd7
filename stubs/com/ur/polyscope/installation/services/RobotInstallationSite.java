// Stand-in for the host program's part: keeps the current installation and its file.
// - A new installation (createNewInstallation) gets one component from each
//   InstallationComponentProvider, then every PostCreateInstallation finishes it, then it is set.
// - Setting an installation runs every PostSetInstallation, then fires InstallationListener CHANGED.
// - save writes each component that has a conversion strategy as a line "#component <alias>"
//   followed by the Options text its strategy wrote, notes the file in the installation's
//   PersistanceMetaData, then fires InstallationStateListener.installationSaved.
// - load(File) reads such a file back through the strategies into a new installation (which first
//   gets the providers' components; no post-create) and notes the file in its PersistanceMetaData;
//   isLoadingInstallation() is true meanwhile. It fires InstallationListener PRE_LOAD_INSTALLATION
//   before and INSTALLATION_READY after. Before it is set, every SetInstallationValidator checks it
//   in turn (and may upgrade it): on the first ERROR the validator's error message is shown and the
//   current installation stays; on DECLINED (the user turned down an upgrade) the current
//   installation stays without a further message. When the default installation is refused while
//   the program starts (before the window is open), its file is first copied to
//   "default.installation.problem" beside it, as the error messages tell the user.
package com.ur.polyscope.installation.services;

import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.InstallationComponentConversionStrategy;
import com.ur.polyscope.installation.InstallationListener;
import com.ur.polyscope.installation.InstallationStateListener;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.domain.PostCreateInstallation;
import com.ur.polyscope.installation.domain.PostSetInstallation;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.installation.loading.InstallationLoadingContext;
import com.ur.polyscope.persistence.Options;
import com.ur.polyscope.persistence.PersistReader;
import com.ur.polyscope.persistence.PersistWriter;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.util.event.EventManager;

import gui.main.URGUI;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

@Singleton
@SuppressWarnings({"rawtypes", "unchecked"})
public class RobotInstallationSite {

    private static final String COMPONENT_LINE = "#component ";
    private static final String DEFAULT_INSTALLATION = "default";
    private static final String REFUSED_DEFAULT_INSTALLATION_ENDING = ".problem";

    // New installations and the sets are fetched on use, so that the sets' members may themselves
    // depend on this site.
    private final Provider<Installation> installations;
    private final Provider<Set<InstallationComponentConversionStrategy>> conversionStrategies;
    private final Provider<Set<PostCreateInstallation>> postCreateInstallations;
    private final Provider<Set<PostSetInstallation>> postSetInstallations;
    private final Provider<Set<SetInstallationValidator>> validators;
    private final ErrorDialogCreator dialogCreator;
    private final EventManager eventManager;
    private final InstallationLoadingContext loadingContext;
    private volatile Installation installation;

    @Inject
    public RobotInstallationSite(Provider<Installation> installations,
                                 Provider<Set<InstallationComponentConversionStrategy>> conversionStrategies,
                                 Provider<Set<PostCreateInstallation>> postCreateInstallations,
                                 Provider<Set<PostSetInstallation>> postSetInstallations,
                                 Provider<Set<SetInstallationValidator>> validators,
                                 ErrorDialogCreator dialogCreator,
                                 EventManager eventManager,
                                 InstallationLoadingContext loadingContext) {
        this.installations = installations;
        this.conversionStrategies = conversionStrategies;
        this.postCreateInstallations = postCreateInstallations;
        this.postSetInstallations = postSetInstallations;
        this.validators = validators;
        this.dialogCreator = dialogCreator;
        this.eventManager = eventManager;
        this.loadingContext = loadingContext;
    }

    /** The current installation; a new one is created on first use. */
    public Installation getInstallation() {
        Installation current = installation;
        return current != null ? current : createNewInstallation();
    }

    public Installation createNewInstallation() {
        Installation created = installations.get();
        for (PostCreateInstallation postCreate : postCreateInstallations.get()) {
            postCreate.postCreate(created);
        }
        setInstallation(created);
        return created;
    }

    /**
     * The post-set chain and the listeners run on the Swing thread, as the screens that follow the
     * installation need.
     */
    public void setInstallation(Installation newInstallation) {
        installation = newInstallation;
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(() -> setInstallation(newInstallation));
            } catch (InterruptedException | InvocationTargetException e) {
                throw new IllegalStateException("Setting the installation failed", e);
            }
            return;
        }
        for (PostSetInstallation postSet : postSetInstallations.get()) {
            postSet.postLoad(newInstallation);
        }
        fire(InstallationListener.EventType.CHANGED);
    }

    public boolean isLoadingInstallation() {
        return loadingContext.isLoading();
    }

    /** Saves the current installation. */
    public void save(File file) throws IOException {
        save(getInstallation(), file);
    }

    public void save(Installation toSave, File file) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Object component : toSave.getComponents()) {
            InstallationComponentConversionStrategy strategy = strategyForComponent(component);
            if (strategy == null) {
                continue;
            }
            PersistWriter writer = new PersistWriter();
            strategy.marshal(component, writer);
            text.append(COMPONENT_LINE).append(aliasOf(strategy)).append('\n');
            for (Options options : writer.getValues()) {
                text.append(options);
            }
        }
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        toSave.setMetaData(new PersistanceMetaData(file));
        eventManager.fireEvent(InstallationStateListener.class, InstallationStateListener::installationSaved);
    }

    public void load(File file) throws IOException {
        Map<String, StringBuilder> parts = new LinkedHashMap<>();
        StringBuilder part = null;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(COMPONENT_LINE)) {
                part = parts.computeIfAbsent(line.substring(COMPONENT_LINE.length()).trim(), alias -> new StringBuilder());
            } else if (part != null) {
                part.append(line).append('\n');
            } else if (!line.isBlank()) {
                throw new IOException("Not an installation file: " + file);
            }
        }
        fire(InstallationListener.EventType.PRE_LOAD_INSTALLATION);
        loadingContext.setLoading(true);
        try {
            Installation loaded = installations.get();
            loaded.setMetaData(new PersistanceMetaData(file));
            for (Map.Entry<String, StringBuilder> entry : parts.entrySet()) {
                InstallationComponentConversionStrategy strategy = strategyForAlias(entry.getKey());
                if (strategy == null) {
                    throw new IOException("Unknown installation component \"" + entry.getKey() + "\" in " + file);
                }
                Options options = Options.load(new StringReader(entry.getValue().toString()));
                loaded.setComponent(strategy.unmarshal(new PersistReader(options)));
            }
            if (isValid(loaded)) {
                setInstallation(loaded);
            }
        } finally {
            loadingContext.setLoading(false);
        }
        fire(InstallationListener.EventType.INSTALLATION_READY);
    }

    /** Asks the validators in turn; false on the first ERROR (its message shown) or DECLINED. */
    private boolean isValid(Installation candidate) throws IOException {
        for (SetInstallationValidator each : validators.get()) {
            SetInstallationValidator.Validity validity = each.validate(candidate);
            if (validity == SetInstallationValidator.Validity.ERROR) {
                keepRefusedDefaultInstallation(candidate);
                dialogCreator.showErrorDialog(each.getErrorMessage(candidate), null);
                return false;
            }
            if (validity == SetInstallationValidator.Validity.DECLINED) {
                return false;
            }
        }
        return true;
    }

    private static void keepRefusedDefaultInstallation(Installation candidate) throws IOException {
        PersistanceMetaData metaData = candidate.getMetaData(PersistanceMetaData.class);
        if (!URGUI.isInitialized() && DEFAULT_INSTALLATION.equals(metaData.fileName())) {
            Path file = metaData.file().toPath();
            Files.copy(file, file.resolveSibling(file.getFileName() + REFUSED_DEFAULT_INSTALLATION_ENDING),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private InstallationComponentConversionStrategy strategyForComponent(Object component) {
        for (InstallationComponentConversionStrategy strategy : conversionStrategies.get()) {
            if (strategy.getType().isInstance(component)) {
                return strategy;
            }
        }
        return null;
    }

    private InstallationComponentConversionStrategy strategyForAlias(String alias) {
        for (InstallationComponentConversionStrategy strategy : conversionStrategies.get()) {
            if (strategy.getClassAliases(false).containsKey(alias) || strategy.getType().getName().equals(alias)) {
                return strategy;
            }
        }
        return null;
    }

    private static String aliasOf(InstallationComponentConversionStrategy strategy) {
        Map<String, Class> aliases = strategy.getClassAliases(true);
        for (Map.Entry<String, Class> alias : aliases.entrySet()) {
            if (alias.getValue() == strategy.getType()) {
                return alias.getKey();
            }
        }
        return aliases.isEmpty() ? strategy.getType().getName() : aliases.keySet().iterator().next();
    }

    private void fire(InstallationListener.EventType type) {
        InstallationListener.Event event = new InstallationListener.Event(type);
        eventManager.fireEvent(InstallationListener.class, listener -> listener.onInstallationEvent(event));
    }
}
