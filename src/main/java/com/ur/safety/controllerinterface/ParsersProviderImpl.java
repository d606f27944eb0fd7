/*
 * Builds, on each get call, the ordered collection of safety configuration parsers that reads one
 * controller stream section by section. Parsers come from injected providers, and several of them
 * supply more than one sub-parser for separate stream sections. Fixed-width SkipParser entries sit
 * between some sections. The list order is the byte order of the stream, because each parser reads
 * its section in turn from the same DataInput.
 */
package com.ur.safety.controllerinterface;

import com.ur.safety.boundaries.domain.BoundariesMessageParser;
import com.ur.safety.generallimits.domain.SafetyLimitsParser;
import com.ur.safety.io.SafetyIOConfigurationParser;
import com.ur.safety.misc.SafetyMiscConfigurationParser;
import com.ur.safety.profisafe.ProfisafeConfigurationParser;
import com.ur.safety.safehome.SafeHomeConfigurationParser;
import com.ur.safety.threepositionenabling.application.ThreePositionEnablingConfigurationParser;
import com.ur.safety.togglablesafetyplane.impl.ToggleableSafetyPlaneParser;
import com.ur.safety.urcapequipment.data.SafetyDeviceConfigurationParser;
import com.ur.safety.workpiece.domain.WorkpieceParser;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provider for a collection of safety configuration parsers
 */
@SuppressWarnings("rawtypes")
public class ParsersProviderImpl implements Provider<SafetyConfigurationParsers> {

    /**
     * Each provider is asked for an instance only inside get, so every collection built receives
     * whatever the provider hands out at that moment.
     */
    private final Provider<SafetyIOConfigurationParser> safetyIOConfigurationParserProvider;
    private final Provider<BoundariesMessageParser> boundariesMessageParserProvider;
    private final Provider<WorkpieceParser> safetyWorkpieceParserProvider;
    private final Provider<SafetyLimitsParser> safetyLimitsParserProvider;
    private final Provider<SafeHomeConfigurationParser> safeHomeConfigurationParserProvider;
    private final Provider<ThreePositionEnablingConfigurationParser> threePositionEnablingConfigurationParserProvider;
    private final Provider<ProfisafeConfigurationParser> profisafeConfigurationParserProvider;
    private final Provider<SafetyDeviceConfigurationParser> safetyDeviceConfigurationParserProvider;
    private final Provider<ToggleableSafetyPlaneParser> toggleableSafetyPlaneParserProvider;
    /**
     * This parser is held directly rather than through a provider, so every collection built by
     * this object shares this one misc parser instance and whatever parse result it stores.
     */
    private final SafetyMiscConfigurationParser safetyMiscConfigurationParser;

    /**
     * The constructor only stores the dependencies; no parser is requested until get runs.
     */
    @Inject
    public ParsersProviderImpl(
            Provider<SafetyIOConfigurationParser> safetyIOConfigurationParserProvider,
            Provider<BoundariesMessageParser> boundariesMessageParserProvider,
            Provider<WorkpieceParser> safetyWorkpieceParserProvider,
            Provider<SafetyLimitsParser> safetyLimitsParserProvider,
            Provider<SafeHomeConfigurationParser> safeHomeConfigurationParserProvider,
            Provider<ThreePositionEnablingConfigurationParser> threePositionEnablingConfigurationParserProvider,
            Provider<ProfisafeConfigurationParser> profisafeConfigurationParserProvider,
            Provider<SafetyDeviceConfigurationParser> safetyDeviceConfigurationParserProvider,
            Provider<ToggleableSafetyPlaneParser> toggleableSafetyPlaneParserProvider,
            SafetyMiscConfigurationParser safetyMiscConfigurationParser) {
        this.safetyIOConfigurationParserProvider = safetyIOConfigurationParserProvider;
        this.boundariesMessageParserProvider = boundariesMessageParserProvider;
        this.safetyWorkpieceParserProvider = safetyWorkpieceParserProvider;
        this.safetyLimitsParserProvider = safetyLimitsParserProvider;
        this.safeHomeConfigurationParserProvider = safeHomeConfigurationParserProvider;
        this.threePositionEnablingConfigurationParserProvider = threePositionEnablingConfigurationParserProvider;
        this.profisafeConfigurationParserProvider = profisafeConfigurationParserProvider;
        this.safetyDeviceConfigurationParserProvider = safetyDeviceConfigurationParserProvider;
        this.toggleableSafetyPlaneParserProvider = toggleableSafetyPlaneParserProvider;
        this.safetyMiscConfigurationParser = safetyMiscConfigurationParser;
    }

    /**
     * @return list of parsers for each SafetyConfiguration
     */
    @Override
    public SafetyConfigurationParsers get() {
        // One SkipParser instance is reused at six positions below. It holds only its fixed byte
        // count and stores no result, so each position independently reads 2 bytes, for 12 bytes
        // consumed between active sections in all.
        final SkipParser skipVersionParser = new SkipParser(2);

        // Each provider is called once per get call. The local variable is reused where one parser
        // object supplies several sections, such as the IO parser, which appears itself and again
        // through its OSSD sub-parser.
        final SafetyIOConfigurationParser safetyIoConfigurationParser = safetyIOConfigurationParserProvider.get();
        // The boundaries parser itself is not placed in the list, only the sub-parsers it returns
        // for trigger planes and for the normal and reduced mode limit sets.
        final BoundariesMessageParser boundariesMessageParser = boundariesMessageParserProvider.get();
        final WorkpieceParser safetyWorkpieceParser = safetyWorkpieceParserProvider.get();
        // Likewise, the limits parser contributes only its general and joint sub-parsers for
        // normal and reduced mode.
        final SafetyLimitsParser safetyLimitsParser = safetyLimitsParserProvider.get();
        final SafeHomeConfigurationParser safeHomeConfigurationParser = safeHomeConfigurationParserProvider.get();
        final ThreePositionEnablingConfigurationParser threePositionConfigurationParser =
                threePositionEnablingConfigurationParserProvider.get();
        final ProfisafeConfigurationParser profisafeConfigurationParser =
                profisafeConfigurationParserProvider.get();
        final SafetyDeviceConfigurationParser safetyDeviceConfigurationParser =
                safetyDeviceConfigurationParserProvider.get();
        final ToggleableSafetyPlaneParser toggleableSafetyPlaneParser =
                toggleableSafetyPlaneParserProvider.get();

        // Argument order must match the stream layout exactly, because parse is called on each
        // entry in iteration order against one shared stream. Moving, adding or dropping any
        // entry, including a SkipParser, shifts every later section onto the wrong bytes. Entries
        // whose isActive is false are left out when results are copied into the setup.
        return new SafetyConfigurationParsers(
            safetyMiscConfigurationParser,                                  // 0
            safetyIoConfigurationParser,                                    // 1a
            boundariesMessageParser.triggerPlanesParser(),                  // 1b
            skipVersionParser,
            safetyWorkpieceParser,                                          // 2
            safeHomeConfigurationParser,                                    // 3
            threePositionConfigurationParser,                               // 4
            safetyIoConfigurationParser.getOSSDConfigurationParser(),       // 5
            profisafeConfigurationParser,                                   // 6
            skipVersionParser,
            safetyLimitsParser.normalModeGeneralLimitsParser(),             // 7
            boundariesMessageParser.normalModeLimits0BoundariesParser(),    // 8
            skipVersionParser,
            boundariesMessageParser.normalModeLimits1BoundariesParser(),    // 9
            safetyLimitsParser.normalModeJointLimitsParser(),               // 10
            skipVersionParser,
            safetyLimitsParser.reducedModeGeneralLimitsParser(),            // 11
            boundariesMessageParser.reducedModeLimits0BoundariesParser(),   // 12
            skipVersionParser,
            boundariesMessageParser.reducedModeLimits1BoundariesParser(),   // 13
            safetyLimitsParser.reducedModeJointLimitsParser(),              // 14
            skipVersionParser,
            safetyDeviceConfigurationParser,                                // 15
            toggleableSafetyPlaneParser                                     // 16
        );
    }

}
