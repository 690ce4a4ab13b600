// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api;

/**
 * Identity and version of a module.
 * 
 */
public interface MetadataAware {

    String getModuleName();

    String getModuleVersion();

    String getDevkitVersion();

    String getDevkitBuild();

    String getMinMuleVersion();

}
