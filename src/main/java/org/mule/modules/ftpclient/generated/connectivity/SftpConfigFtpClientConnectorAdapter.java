/*
 * Lets the connection manager drive an SftpConfig. connect opens session and channel as the key's
 * user. test connects and disconnects at once to prove the settings, and getStrategy returns this
 * object itself.
 */
package org.mule.modules.ftpclient.generated.connectivity;

import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.modules.ftpclient.config.SftpConfig;

/**
 * A {@link SftpConfig} that connects with the user of its connection key.
 * 
 */
public class SftpConfigFtpClientConnectorAdapter
    extends SftpConfig
    implements ConnectionManagementConnectionAdapter<SftpConfig, ConnectionManagementSftpConfigFtpClientConnectorConnectionKey>
{

    public void connect(ConnectionManagementSftpConfigFtpClientConnectorConnectionKey key)
        throws Exception
    {
        super.connect(key.getUser());
    }

    public void test(ConnectionManagementSftpConfigFtpClientConnectorConnectionKey key)
        throws Exception
    {
        super.connect(key.getUser());
        // Reached only when both session and channel opened; a channel that failed has already had
        // its session closed by SftpConfig.connect.
        super.disconnect();
    }

    public SftpConfig getStrategy() {
        return this;
    }

}
