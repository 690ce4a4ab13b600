// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

import org.mule.api.MuleEvent;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.retry.RetryPolicyTemplate;

/**
 * Pools connectors of type C, keyed by K, around connection strategies of type S.
 * 
 */
public interface ConnectionManagementConnectionManager<K, C, S >{

    C acquireConnection(K key)
        throws Exception
    ;

    void releaseConnection(K key, C connection)
        throws Exception
    ;

    void destroyConnection(K key, C connection)
        throws Exception
    ;

    K getConnectionKey(MessageProcessor messageProcessor, MuleEvent muleEvent)
        throws Exception
    ;

    RetryPolicyTemplate getRetryPolicyTemplate();

    ConnectionManagementConnectionAdapter newConnection();

    ConnectionManagementConnectorAdapter newConnector(ConnectionManagementConnectionAdapter<S, K> connection);

    ConnectionManagementConnectionAdapter getConnectionAdapter(ConnectionManagementConnectorAdapter adapter);

}
