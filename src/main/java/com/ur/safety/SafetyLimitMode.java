package com.ur.safety;

/**
 * In which safety mode a limit applies. The name is the word used in the stored section names.
 */
public enum SafetyLimitMode {
    NORMAL("Normal"),
    REDUCED("Reduced"),
    TRIGGER("Trigger"),
    BOTH("Both"),
    DISABLED("Disabled");

    private final String name;

    SafetyLimitMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static SafetyLimitMode[] valuesForPlane() {
        return values();
    }

    /**
     * A tool direction limit cannot trigger reduced mode.
     */
    public static SafetyLimitMode[] valuesForTool() {
        return new SafetyLimitMode[] {DISABLED, NORMAL, REDUCED, BOTH};
    }
}
