package com.ur.safety;

/**
 * The module's texts, one method per text.
 */
public interface SafetyTextResource {

    String safetyEquipmentDuplicateRegistration();

    String safetyEquipmentMultipleRegistrations();

    String safetyEquipmentFailedRegistration(String causeOfFault, String symbolicName);
}
