package org.mule.modules.ftpclient.generated.adapters;

import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectorAdapter;

/**
 * Wraps a {@link FtpClientConnector} so that a connection manager can pool it
 * 
 */
public class FtpClientConnectorConnectionManagementAdapter
    extends FtpClientConnectorMetadataAdapter
    implements ConnectionManagementConnectorAdapter
{

}
