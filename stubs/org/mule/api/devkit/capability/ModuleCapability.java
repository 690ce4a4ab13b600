// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api.devkit.capability;

/**
 * Capabilities a module can report.
 * 
 */
public enum ModuleCapability {
    /**
     * Only these two capability constants are declared in this stub, while the DevKit enum also
     * lists others, such as the OAuth ones.
     */
    LIFECYCLE_CAPABLE,
    CONNECTION_MANAGEMENT_CAPABLE;
}
