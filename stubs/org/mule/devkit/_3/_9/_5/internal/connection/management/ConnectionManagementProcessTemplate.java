// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

import java.util.concurrent.atomic.AtomicReference;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.devkit.ProcessCallback;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.retry.RetryCallback;
import org.mule.api.retry.RetryContext;

/**
 * Runs a callback on a pooled connector: acquired under the manager's retry policy, handed back
 * afterwards, or destroyed when the callback failed and left its connection broken.
 * 
 */
public class ConnectionManagementProcessTemplate<P, K, C extends ConnectionManagementConnectorAdapter, S >
    implements ProcessTemplate<P, C>
{

    private final ConnectionManagementConnectionManager<K, C, S> connectionManager;
    private final MuleContext muleContext;

    public ConnectionManagementProcessTemplate(ConnectionManagementConnectionManager<K, C, S> connectionManager, MuleContext muleContext) {
        this.connectionManager = connectionManager;
        this.muleContext = muleContext;
    }

    public P execute(ProcessCallback<P, C> processCallback, MessageProcessor messageProcessor, MuleEvent event)
        throws Exception
    {
        final K key = connectionManager.getConnectionKey(messageProcessor, event);
        final AtomicReference<C> acquired = new AtomicReference<C>();
        connectionManager.getRetryPolicyTemplate().execute(new RetryCallback() {

            public void doWork(RetryContext context)
                throws Exception
            {
                acquired.set(connectionManager.acquireConnection(key));
            }

            public String getWorkDescription() {
                return ("Acquiring a connection for " + key);
            }

        }, muleContext.getWorkManager());
        C connection = acquired.get();
        boolean broken = false;
        try {
            return processCallback.process(connection);
        } catch (Exception e) {
            broken = (!connectionManager.getConnectionAdapter(connection).isConnected());
            throw e;
        } finally {
            if (broken) {
                connectionManager.destroyConnection(key, connection);
            } else {
                connectionManager.releaseConnection(key, connection);
            }
        }
    }

}
