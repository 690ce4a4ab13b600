/*
 * Lets the connection manager drive an FtpConfig. connect logs in as the key's user rather than
 * any configured one. test proves the settings by a full login and logout, and getStrategy returns
 * this same object as the strategy.
 */
package org.mule.modules.ftpclient.generated.connectivity;

import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.modules.ftpclient.config.FtpConfig;

/**
 * A {@link FtpConfig} that connects with the user of its connection key.
 * 
 */
public class FtpConfigFtpClientConnectorAdapter
    extends FtpConfig
    implements ConnectionManagementConnectionAdapter<FtpConfig, ConnectionManagementFtpConfigFtpClientConnectorConnectionKey>
{

    public void connect(ConnectionManagementFtpConfigFtpClientConnectorConnectionKey key)
        throws Exception
    {
        super.connect(key.getUser());
    }

    public void test(ConnectionManagementFtpConfigFtpClientConnectorConnectionKey key)
        throws Exception
    {
        super.connect(key.getUser());
        // Reached only when the login succeeded; a refused login throws before this, after
        // FtpConfig.connect has already closed that socket.
        super.disconnect();
    }

    public FtpConfig getStrategy() {
        return this;
    }

}
