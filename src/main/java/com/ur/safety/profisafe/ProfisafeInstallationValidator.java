/*
 * Rejects an installation whose Profisafe configuration is enabled while the "profisafe" license
 * feature is inactive, and supplies the matching error dialog. validate only reads the safety
 * setup's Profisafe component and consults the license manager. getErrorMessage chooses between
 * two texts: a startup-specific explanation for the installation named "default" while the GUI is
 * not yet initialized, and a general no-license explanation otherwise.
 */
package com.ur.safety.profisafe;

import com.google.inject.Inject;
import com.ur.lang.EqualsUtil;
import com.ur.polyscope.installation.Installation;
import com.ur.polyscope.installation.PersistanceMetaData;
import com.ur.polyscope.installation.domain.SetInstallationValidator;
import com.ur.polyscope.license.LicenseManager;
import com.ur.polyscope.safety.SafetySetup;
import com.ur.safety.SafetyTextResource;
import com.ur.swing.dialog.ErrorMessage;

import gui.main.URGUI;

public class ProfisafeInstallationValidator implements SetInstallationValidator
{
    public static final String PROFISAFE_FEATURE_NAME = "profisafe";
    /**
     * This name is passed with "default" into the startup explanation text only.
     */
    private static final String DEFAULT_INSTALLATION_BACKUP_FILE_NAME = "default.installation.problem";

    private final SafetyTextResource safetyTextResource;
    private final LicenseManager licenseManager;

    @Inject
    public ProfisafeInstallationValidator(SafetyTextResource safetyTextResource, LicenseManager licenseManager)
    {
        this.safetyTextResource = safetyTextResource;
        this.licenseManager = licenseManager;
    }

    @Override
    public Validity validate(Installation toValidate)
    {
        // Both lookups assume the installation holds a SafetySetup with a ProfisafeConfiguration
        // component.
        SafetySetup safetySetup= toValidate.getComponent(SafetySetup.class);
        ProfisafeConfiguration profisafeConfiguration = safetySetup.getComponent(ProfisafeConfiguration.class);
        // The license check is short-circuited: a disabled configuration is VALID without querying
        // the license manager, while enabled plus inactive feature gives ERROR.
        if(profisafeConfiguration.isEnabled() && !licenseManager.isFeatureActive(PROFISAFE_FEATURE_NAME))
        {
            return Validity.ERROR;
        }
        return Validity.VALID;
    }

    @Override
    public ErrorMessage getErrorMessage(Installation toValidate)
    {
        // Before the GUI is up, a failing "default" installation gets its own explanation
        if(!URGUI.isInitialized() && EqualsUtil.equals(toValidate.getMetaData(PersistanceMetaData.class).fileName(), "default"))
        {
            // Both conditions must hold; the same "default" installation loaded after the GUI is
            // initialized falls through to the general message.
            return getErrorMessageInDefaultInstallationOnPolyscopeStartup();
        }
        else
        {
            // Covers every other installation name and any load after GUI initialization.
            return getErrorMessageOnInstallationLoaded();
        }
    }

    private ErrorMessage getErrorMessageOnInstallationLoaded()
    {
        ErrorMessage errorMessage = new ErrorMessage(
                safetyTextResource.profisafeNoValidLicenseTitle(),
                safetyTextResource.profisafeNoValidLicenseExplenation());
        return errorMessage;
    }

    private ErrorMessage getErrorMessageInDefaultInstallationOnPolyscopeStartup()
    {
        ErrorMessage errorMessage = new ErrorMessage(
                safetyTextResource.profisafeNoValidLicenseTitle(),
                safetyTextResource.profisafeInDefaultInstallationNoValidLicenseExplenation("default", DEFAULT_INSTALLATION_BACKUP_FILE_NAME));
        return errorMessage;
    }
}
