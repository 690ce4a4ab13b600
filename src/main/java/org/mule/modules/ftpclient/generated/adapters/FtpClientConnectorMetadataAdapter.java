/*
 * Exposes fixed module identity strings through MetadataAware on top of the capabilities adapter
 * it extends. Each getter returns one private constant, so the reported name, module version,
 * DevKit version, build and minimum Mule version never vary at runtime and match the constants
 * that the connection managers declare.
 */
package org.mule.modules.ftpclient.generated.adapters;

import org.mule.api.MetadataAware;

/**
 * Wraps a {@link FtpClientConnector} to implement {@link MetadataAware}
 * interface
 * 
 */
public class FtpClientConnectorMetadataAdapter
    extends FtpClientConnectorCapabilitiesAdapter
    implements MetadataAware
{

    private final static String MODULE_NAME = "FTP/SFTP";
    private final static String MODULE_VERSION = "1.0.8";
    private final static String DEVKIT_VERSION = "3.9.5";
    private final static String DEVKIT_BUILD = "mule-devkit-3.9.5.2814.1e013c2";
    private final static String MIN_MULE_VERSION = "3.5.0";

    public String getModuleName() {
        return MODULE_NAME;
    }

    public String getModuleVersion() {
        return MODULE_VERSION;
    }

    public String getDevkitVersion() {
        return DEVKIT_VERSION;
    }

    public String getDevkitBuild() {
        return DEVKIT_BUILD;
    }

    public String getMinMuleVersion() {
        return MIN_MULE_VERSION;
    }

}
