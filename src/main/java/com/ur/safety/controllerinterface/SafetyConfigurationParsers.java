package com.ur.safety.controllerinterface;

import java.util.Arrays;
import java.util.Iterator;

/*
 * Simple collection of parsers.
 * Does no other work beyond allowing them to all be passed into the consumer as a group
 * That keeps the implementation of the parser reusable independent of implementation of the consumer.
 */
public class SafetyConfigurationParsers implements Iterable<SafetyConfigurationParser>{
    private final Iterable<SafetyConfigurationParser> parsers;

    /**
     * Arrays.asList keeps argument order, which is the stream read order; the list is fixed-size.
     */
    public SafetyConfigurationParsers(SafetyConfigurationParser... parsers) {
        this.parsers = Arrays.asList(parsers);
    }

    @Override
    public Iterator<SafetyConfigurationParser> iterator() {
        // Yields the same order on every call, and SafetySetupMessage iterates twice.
        return parsers.iterator();
    }
}
