package com.ur.safety.checksum;

/**
 * Thrown when the safety setup doesn't match any preset configuration.
 */
@SuppressWarnings("serial")
public class PresetNotFoundException extends IllegalStateException { }
