// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Makes, validates and destroys the pooled connectors of a connection manager.
 * 
 */
public class ConnectionManagementConnectorFactory
    extends BaseKeyedPoolableObjectFactory<Object, Object>
{

    private final ConnectionManagementConnectionManager connectionManager;

    public ConnectionManagementConnectorFactory(ConnectionManagementConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public Object makeObject(Object key)
        throws Exception
    {
        ConnectionManagementConnectionAdapter connection = connectionManager.newConnection();
        connection.connect(key);
        return connectionManager.newConnector(connection);
    }

    public void destroyObject(Object key, Object connector)
        throws Exception
    {
        connectionManager.getConnectionAdapter(((ConnectionManagementConnectorAdapter) connector)).disconnect();
    }

    public boolean validateObject(Object key, Object connector) {
        return connectionManager.getConnectionAdapter(((ConnectionManagementConnectorAdapter) connector)).isConnected();
    }

}
