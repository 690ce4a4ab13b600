/*
 * Manages pooled FTP connections for the connector. Settings supplied through the setters are
 * copied into each new FtpConfig connection adapter, and a keyed pool built in initialise hands
 * out connector adapters per user-derived key. Callers obtain a key from getConnectionKey, which
 * evaluates the configured user against the current event, then borrow, return or invalidate
 * pooled connectors with that key. The pool and retry template are shared state created in
 * initialise, so the setters and setMuleContext must come first and dispose last. test builds a
 * throwaway connection outside the pool to check connectivity with the default key.
 */
package org.mule.modules.ftpclient.generated.connectivity;

import org.apache.commons.pool.KeyedObjectPool;
import org.mule.api.MetadataAware;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.context.MuleContextAware;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.devkit.capability.Capabilities;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.api.lifecycle.Disposable;
import org.mule.api.lifecycle.Initialisable;
import org.mule.api.processor.MessageProcessor;
import org.mule.api.retry.RetryPolicyTemplate;
import org.mule.common.DefaultTestResult;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.common.Testable;
import org.mule.config.PoolingProfile;
import org.mule.devkit._3._9._5.api.exception.ConfigurationWarning;
import org.mule.devkit._3._9._5.api.lifecycle.LifeCycleManager;
import org.mule.devkit._3._9._5.api.lifecycle.MuleContextAwareManager;
import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectionAdapter;
import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectionManager;
import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectorAdapter;
import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementConnectorFactory;
import org.mule.devkit._3._9._5.internal.connection.management.ConnectionManagementProcessTemplate;
import org.mule.devkit._3._9._5.internal.connection.management.UnableToAcquireConnectionException;
import org.mule.devkit._3._9._5.internal.connectivity.ConnectivityTestingErrorHandler;
import org.mule.devkit.processor.ExpressionEvaluatorSupport;
import org.mule.modules.ftpclient.config.FtpConfig;
import org.mule.modules.ftpclient.config.TransferMode;
import org.mule.modules.ftpclient.generated.adapters.FtpClientConnectorConnectionManagementAdapter;
import org.mule.modules.ftpclient.generated.pooling.DevkitGenericKeyedObjectPool;

/**
 * Provides connection management capabilities by implementing a
 * {@link org.mule.modules.ftpclient.config.FtpConfig}. It gives access to complex connection life-cycle
 * management with built-in support for connection pooling and retry policies.
 * <p>
 */
public class FtpClientConnectorFtpConfigConnectionManagementConnectionManager
    extends ExpressionEvaluatorSupport
    implements MetadataAware, MuleContextAware, ProcessAdapter<FtpClientConnectorConnectionManagementAdapter>, Capabilities, Disposable, Initialisable, Testable, ConnectionManagementConnectionManager<ConnectionManagementFtpConfigFtpClientConnectorConnectionKey, FtpClientConnectorConnectionManagementAdapter, FtpConfig>
{

    /**
     * Server user name.
     * 
     */
    private String user;
    /**
     * Server password.
     * 
     */
    private String password;
    /**
     * File type. Binary or ASCII
     * 
     */
    private TransferMode transferMode;
    /**
     * Server to server or client connections to router
     * 
     */
    private boolean passiveMode;
    /**
     * Server host name.
     * 
     */
    private String host;
    /**
     * Port the server is listening to.
     * 
     */
    private int port;
    /**
     * Timeout in ms
     * 
     */
    private int timeout;
    /**
     * MuleContext
     * 
     */
    protected MuleContext muleContext;
    /**
     * Connection pool
     * 
     */
    private KeyedObjectPool connectionPool;
    /**
     * Connection pooling profile
     * 
     */
    protected PoolingProfile poolingProfile;
    /**
     * Template for retry infraestructure
     * 
     */
    protected RetryPolicyTemplate retryPolicyTemplate;
    /**
     * Fixed identity strings returned by the MetadataAware getters below. They are identical to
     * the constants in the metadata adapter and are never reassigned.
     */
    private final static String MODULE_NAME = "FTP/SFTP";
    private final static String MODULE_VERSION = "1.0.8";
    private final static String DEVKIT_VERSION = "3.9.5";
    private final static String DEVKIT_BUILD = "mule-devkit-3.9.5.2814.1e013c2";
    private final static String MIN_MULE_VERSION = "3.5.0";

    /**
     * Sets user
     * 
     * @param value Value to set
     */
    public void setUser(String value) {
        this.user = value;
    }

    /**
     * Retrieves user
     * 
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Sets password
     * 
     * @param value Value to set
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Retrieves password
     * 
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * Sets transferMode
     * 
     * @param value Value to set
     */
    public void setTransferMode(TransferMode value) {
        this.transferMode = value;
    }

    /**
     * Retrieves transferMode
     * 
     */
    public TransferMode getTransferMode() {
        return this.transferMode;
    }

    /**
     * Sets passiveMode
     * 
     * @param value Value to set
     */
    public void setPassiveMode(boolean value) {
        this.passiveMode = value;
    }

    /**
     * Retrieves passiveMode
     * 
     */
    public boolean getPassiveMode() {
        return this.passiveMode;
    }

    /**
     * Sets host
     * 
     * @param value Value to set
     */
    public void setHost(String value) {
        this.host = value;
    }

    /**
     * Retrieves host
     * 
     */
    public String getHost() {
        return this.host;
    }

    /**
     * Sets port
     * 
     * @param value Value to set
     */
    public void setPort(int value) {
        this.port = value;
    }

    /**
     * Retrieves port
     * 
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets timeout
     * 
     * @param value Value to set
     */
    public void setTimeout(int value) {
        this.timeout = value;
    }

    /**
     * Retrieves timeout
     * 
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Sets muleContext
     * 
     * @param value Value to set
     */
    public void setMuleContext(MuleContext value) {
        this.muleContext = value;
    }

    /**
     * Retrieves muleContext
     * 
     */
    public MuleContext getMuleContext() {
        return this.muleContext;
    }

    /**
     * Sets poolingProfile
     * 
     * @param value Value to set
     */
    public void setPoolingProfile(PoolingProfile value) {
        this.poolingProfile = value;
    }

    /**
     * Retrieves poolingProfile
     * 
     */
    public PoolingProfile getPoolingProfile() {
        return this.poolingProfile;
    }

    /**
     * Sets retryPolicyTemplate
     * 
     * @param value Value to set
     */
    public void setRetryPolicyTemplate(RetryPolicyTemplate value) {
        this.retryPolicyTemplate = value;
    }

    /**
     * Retrieves retryPolicyTemplate
     * 
     */
    public RetryPolicyTemplate getRetryPolicyTemplate() {
        return this.retryPolicyTemplate;
    }

    /**
     * Must run after the setters and setMuleContext, and before any acquire, release, destroy or
     * dispose call, because connectionPool stays null until this method assigns it.
     */
    public void initialise() {
        // Builds the keyed pool from the current poolingProfile and hands this manager to the
        // factory that the pool is constructed with.
        this.connectionPool = new DevkitGenericKeyedObjectPool(new ConnectionManagementConnectorFactory(this), poolingProfile);
        // Falls back to the registry's default retry template only when none was configured. In
        // that case muleContext must already be set, or reading its registry throws a
        // NullPointerException.
        if (retryPolicyTemplate == null) {
            retryPolicyTemplate = muleContext.getRegistry().lookupObject("_defaultRetryPolicyTemplate");
        }
    }

    public void dispose() {
        try {
            // Any exception thrown by close is swallowed, so dispose itself never throws an
            // Exception from this step.
            this.connectionPool.close();
        } catch (Exception e) {
        }
    }

    /**
     * Borrows a connector adapter from the pool for the given key, so connectors for different
     * resolved users are kept under different keys. Each borrowed connector is expected to come
     * back through releaseConnection or destroyConnection with the same key.
     */
    public FtpClientConnectorConnectionManagementAdapter acquireConnection(ConnectionManagementFtpConfigFtpClientConnectorConnectionKey key)
        throws Exception
    {
        return ((FtpClientConnectorConnectionManagementAdapter) this.connectionPool.borrowObject(key));
    }

    public void releaseConnection(ConnectionManagementFtpConfigFtpClientConnectorConnectionKey key, FtpClientConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // Hands the connector back to the pool under its key, so a later acquireConnection with an
        // equal key can reuse it.
        this.connectionPool.returnObject(key, connection);
    }

    public void destroyConnection(ConnectionManagementFtpConfigFtpClientConnectorConnectionKey key, FtpClientConnectorConnectionManagementAdapter connection)
        throws Exception
    {
        // Invalidates the connector instead of returning it, so the pool does not hand this
        // instance out again.
        this.connectionPool.invalidateObject(key, connection);
    }

    /**
     * Reports support for exactly two capabilities, lifecycle and connection management. Every
     * other ModuleCapability, and null, falls through to false.
     */
    public boolean isCapableOf(ModuleCapability capability) {
        if (capability == ModuleCapability.LIFECYCLE_CAPABLE) {
            return true;
        }
        if (capability == ModuleCapability.CONNECTION_MANAGEMENT_CAPABLE) {
            return true;
        }
        return false;
    }

    public<P >ProcessTemplate<P, FtpClientConnectorConnectionManagementAdapter> getProcessTemplate() {
        // Each call returns a new template bound to this manager and to whatever muleContext is
        // set at that moment.
        return new ConnectionManagementProcessTemplate<>(this, muleContext);
    }

    /**
     * Builds a key from the raw configured user with no expression evaluation; for example, a user
     * of ftpuser gives a key wrapping ftpuser. It is used when no event is available and by test.
     */
    public ConnectionManagementFtpConfigFtpClientConnectorConnectionKey getDefaultConnectionKey() {
        return new ConnectionManagementFtpConfigFtpClientConnectorConnectionKey(getUser());
    }

    public ConnectionManagementFtpConfigFtpClientConnectorConnectionKey getEvaluatedConnectionKey(MuleEvent muleEvent)
        throws Exception
    {
        if (muleEvent!= null) {
            // The configured user is evaluated against the event and converted to the declared
            // type of the user field, found by reflection, which is String. For example, a user
            // expression that resolves to ftpuser yields a key wrapping ftpuser, so each distinct
            // resolved user gets its own set of pooled connectors.
            String _transformedUser = ((String) evaluateAndTransform(muleContext, muleEvent, this.getClass().getDeclaredField("user").getGenericType(), null, this.getUser()));
            // A user that evaluates to null is rejected here rather than producing a key with a
            // null user.
            if (_transformedUser == null) {
                throw new UnableToAcquireConnectionException("Parameter user in method connect can't be null because is not @Optional");
            }
            return new ConnectionManagementFtpConfigFtpClientConnectorConnectionKey(_transformedUser);
        }
        // Without an event there is nothing to evaluate against, so the unevaluated default key is
        // returned.
        return getDefaultConnectionKey();
    }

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

    public ConnectionManagementFtpConfigFtpClientConnectorConnectionKey getConnectionKey(MessageProcessor messageProcessor, MuleEvent muleEvent)
        throws Exception
    {
        // The message processor argument is ignored; the key depends only on the event.
        return getEvaluatedConnectionKey(muleEvent);
    }

    public ConnectionManagementConnectionAdapter newConnection() {
        // Creates a connection adapter holding the current password, transfer mode, passive flag,
        // host, port and timeout. The user is not copied here because it travels in the connection
        // key instead. Later setter calls on this manager do not change adapters already created.
        FtpConfigFtpClientConnectorAdapter connection = new FtpConfigFtpClientConnectorAdapter();
        connection.setPassword(getPassword());
        connection.setTransferMode(getTransferMode());
        connection.setPassiveMode(getPassiveMode());
        connection.setHost(getHost());
        connection.setPort(getPort());
        connection.setTimeout(getTimeout());
        return connection;
    }

    public ConnectionManagementConnectorAdapter newConnector(ConnectionManagementConnectionAdapter<FtpConfig, ConnectionManagementFtpConfigFtpClientConnectorConnectionKey> connection) {
        // Wraps the connection's strategy in a new connector adapter. getConnectionAdapter
        // reverses this step by returning the connector's config.
        FtpClientConnectorConnectionManagementAdapter connector = new FtpClientConnectorConnectionManagementAdapter();
        connector.setConfig(connection.getStrategy());
        return connector;
    }

    public ConnectionManagementConnectionAdapter getConnectionAdapter(ConnectionManagementConnectorAdapter adapter) {
        // Assumes the adapter came from newConnector. An adapter of another type, or a config that
        // is not a ConnectionManagementConnectionAdapter, fails the cast with a
        // ClassCastException.
        FtpClientConnectorConnectionManagementAdapter connector = ((FtpClientConnectorConnectionManagementAdapter) adapter);
        return ((ConnectionManagementConnectionAdapter) connector.getConfig());
    }

    public TestResult test() {
        // Checks connectivity with a fresh connection and connector that never enter the pool.
        // Each one gets the muleContext and is initialised and started, connection before
        // connector, and the connection is then tested with the unevaluated default key.
        try {
            FtpConfigFtpClientConnectorAdapter strategy = ((FtpConfigFtpClientConnectorAdapter) newConnection());
            MuleContextAwareManager.setMuleContext(strategy, muleContext);
            LifeCycleManager.executeInitialiseAndStart(strategy);
            ConnectionManagementConnectorAdapter connectorAdapter = newConnector(strategy);
            MuleContextAwareManager.setMuleContext(connectorAdapter, muleContext);
            LifeCycleManager.executeInitialiseAndStart(connectorAdapter);
            // Any exception from the steps above, including this test call, lands in the catch
            // blocks below instead of propagating.
            strategy.test(getDefaultConnectionKey());
            return new DefaultTestResult(Result.Status.SUCCESS);
        } catch (ConfigurationWarning warning) {
            return ConnectivityTestingErrorHandler.buildWarningTestResult(warning);
        } catch (Exception e) {
            // Every other Exception, including cast and lifecycle errors, becomes a failure
            // result, so callers always receive a TestResult for these cases.
            return ConnectivityTestingErrorHandler.buildFailureTestResult(e);
        }
    }

}
