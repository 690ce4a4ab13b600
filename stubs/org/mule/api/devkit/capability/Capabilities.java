// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api.devkit.capability;

/**
 * Tells which capabilities a module has.
 * 
 */
public interface Capabilities {

    boolean isCapableOf(ModuleCapability capability);

}
