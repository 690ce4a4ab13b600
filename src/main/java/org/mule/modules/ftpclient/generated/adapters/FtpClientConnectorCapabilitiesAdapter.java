/*
 * Answers capability queries for the connector. Lifecycle and connection management are reported
 * as supported, and every other capability as not.
 */
package org.mule.modules.ftpclient.generated.adapters;

import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.modules.ftpclient.FtpClientConnector;

/**
 * Wraps a {@link FtpClientConnector} to implement {@link Capabilities}
 * interface
 * 
 */
public class FtpClientConnectorCapabilitiesAdapter
    extends FtpClientConnector
    implements Capabilities
{

    public boolean isCapableOf(ModuleCapability capability) {
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        if (capability == ModuleCapability.CONNECTION_MANAGEMENT_CAPABLE) {
            return true;
        }
        // Any other capability, null included, falls through to false.
        return false;
    }

}
