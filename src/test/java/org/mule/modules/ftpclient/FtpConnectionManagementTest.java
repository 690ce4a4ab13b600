/*
 * Runs the FTP connection manager against an Apache FtpServer on localhost, with users alice and
 * bob who both have password secret. An ftplet records the argument of every USER command into
 * logins, and clearLogins empties it before each test. Each test can then assert exactly which
 * logins its steps caused. Managers from manager(...) share the Mule context from Example and
 * start uninitialised: test() works without initialise, while the pool operations need it.
 */
package org.mule.modules.ftpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.DefaultMuleEvent;
import org.mule.DefaultMuleMessage;
import org.mule.MessageExchangePattern;
import org.mule.api.MuleContext;
import org.mule.api.MuleEvent;
import org.mule.api.construct.FlowConstruct;
import org.mule.api.devkit.ProcessTemplate;
import org.mule.api.devkit.capability.ModuleCapability;
import org.mule.api.transport.PropertyScope;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.config.PoolingProfile;
import org.mule.devkit._3._9._5.internal.connection.management.UnableToAcquireConnectionException;
import org.mule.modules.ftpclient.generated.adapters.FtpClientConnectorConnectionManagementAdapter;
import org.mule.modules.ftpclient.generated.connectivity.ConnectionManagementFtpConfigFtpClientConnectorConnectionKey;
import org.mule.modules.ftpclient.generated.connectivity.FtpClientConnectorFtpConfigConnectionManagementConnectionManager;
import org.mule.retry.policies.SimpleRetryPolicyTemplate;

/**
 * The FTP connection manager against an embedded FTP server on localhost.
 */
public class FtpConnectionManagementTest {

    /**
     * The user of each login the server saw tried.
     */
    private static final List<String> logins = new CopyOnWriteArrayList<>();
    private static FtpServer server;
    private static int port;
    private static MuleContext muleContext;

    @BeforeClass
    public static void startServer() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("localhost");
        // Port 0 lets the system pick a free port, read back from the listener once the server has
        // started.
        listenerFactory.setPort(0);
        serverFactory.addListener("default", listenerFactory.createListener());
        for (String name : new String[] {"alice", "bob"}) {
            BaseUser user = new BaseUser();
            user.setName(name);
            user.setPassword("secret");
            user.setHomeDirectory(new File("target").getAbsolutePath());
            serverFactory.getUserManager().save(user);
        }
        serverFactory.getFtplets().put("logins", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                // Records every USER command, accepted or not, so a refused login still counts.
                if ("USER".equals(request.getCommand())) {
                    logins.add(request.getArgument());
                }
                return FtpletResult.DEFAULT;
            }
        });
        server = serverFactory.createServer();
        server.start();
        port = serverFactory.getListener("default").getPort();
        muleContext = Example.muleContext();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearLogins() {
        // Every test asserts logins from empty, so logins from earlier tests must not leak in.
        logins.clear();
    }

    private FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager(String user, String password) {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = new FtpClientConnectorFtpConfigConnectionManagementConnectionManager();
        manager.setHost("localhost");
        manager.setPort(port);
        manager.setUser(user);
        manager.setPassword(password);
        manager.setMuleContext(muleContext);
        return manager;
    }

    @Test
    public void testConnectionSucceedsWithRightPasswordAndReportsRefusalOfWrongOne() {
        // test() logs in once; the list is checked before the second test() adds its own login.
        assertEquals(Result.Status.SUCCESS, manager("alice", "secret").test().getStatus());
        assertEquals(List.of("alice"), logins);
        // The wrong password makes FtpConfig.connect throw its Login refused IOException, which
        // test() reports as a FAILURE carrying that message.
        TestResult refused = manager("alice", "wrong").test();
        assertEquals(Result.Status.FAILURE, refused.getStatus());
        assertTrue(refused.getMessage(), refused.getMessage().contains("Login refused for user alice"));
    }

    @Test
    public void pooledConnectionIsLoggedInAsKeyUserReusedAfterReleaseAndDroppedWhenDestroyed() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "secret");
        manager.initialise();
        // A key for bob overrides the manager's configured alice, since the adapter's connect logs
        // in as the key's user.
        ConnectionManagementFtpConfigFtpClientConnectorConnectionKey bob = new ConnectionManagementFtpConfigFtpClientConnectorConnectionKey("bob");
        FtpClientConnectorConnectionManagementAdapter connector = manager.acquireConnection(bob);
        assertTrue(connector.getConfig().isConnected());
        manager.releaseConnection(bob, connector);
        // A released connection goes back to the pool, so acquiring with an equal key returns the
        // same instance without logging in again.
        assertSame(connector, manager.acquireConnection(bob));
        // Destroying disconnects the connector and drops it, so the next acquire must create a
        // fresh one and log it in.
        manager.destroyConnection(bob, connector);
        assertFalse(connector.getConfig().isConnected());
        FtpClientConnectorConnectionManagementAdapter next = manager.acquireConnection(bob);
        assertNotSame(connector, next);
        // Trace: the first acquire logs in bob, the re-acquire reuses that connection, and the
        // acquire after destroy logs in bob again. That gives two entries and no alice.
        assertEquals(List.of("bob", "bob"), logins);
        manager.releaseConnection(bob, next);
        manager.dispose();
        // dispose closes connections still idle in the pool, here next, released just before.
        assertFalse(next.getConfig().isConnected());
    }

    @Test
    public void exhaustedPoolRefusesSecondConnectionForSameUser() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "secret");
        PoolingProfile profile = new PoolingProfile();
        // At most one active connection per key, failing rather than waiting once that limit is
        // reached.
        profile.setMaxActive(1);
        profile.setExhaustedAction(PoolingProfile.WHEN_EXHAUSTED_FAIL);
        manager.setPoolingProfile(profile);
        manager.initialise();
        // This connection is never released, so the second request finds the key's only slot
        // taken.
        manager.acquireConnection(manager.getDefaultConnectionKey());
        // The pool's exhaustion surfaces as NoSuchElementException, thrown straight to the caller.
        assertThrows(NoSuchElementException.class, () -> manager.acquireConnection(manager.getDefaultConnectionKey()));
        manager.dispose();
    }

    @Test
    public void managerAndPooledConnectorAreCapableOfLifecycleAndConnectionManagement() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "secret");
        manager.initialise();
        FtpClientConnectorConnectionManagementAdapter connector = manager.acquireConnection(manager.getDefaultConnectionKey());
        // Every ModuleCapability value is checked on both the manager and a pooled connector.
        for (ModuleCapability capability : ModuleCapability.values()) {
            assertTrue(manager.isCapableOf(capability) && connector.isCapableOf(capability));
        }
        manager.dispose();
    }

    @Test
    public void processTemplateRunsCallbackOnPooledConnectionAndHandsItBack() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "secret");
        manager.initialise();
        ProcessTemplate<FtpClientConnectorConnectionManagementAdapter, FtpClientConnectorConnectionManagementAdapter> template = manager.getProcessTemplate();
        // Returning the connector itself lets the test inspect it after execute has handed it
        // back.
        FtpClientConnectorConnectionManagementAdapter used = template.execute(connector -> connector, null, null);
        assertTrue(used.getConfig().isConnected());
        // The second execute gets the same connector, so the first one was released. The single
        // alice login shows there was no reconnect.
        assertSame(used, template.execute(connector -> connector, null, null));
        assertEquals(List.of("alice"), logins);
        manager.dispose();
    }

    @Test
    public void failedCallbackReachesCallerAndOnlyABrokenConnectionIsDestroyed() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "secret");
        manager.initialise();
        ProcessTemplate<Object, FtpClientConnectorConnectionManagementAdapter> template = manager.getProcessTemplate();
        List<FtpClientConnectorConnectionManagementAdapter> used = new ArrayList<>();
        IOException failure = new IOException("operation failed");
        // First pass: the callback fails on a healthy connection. Second pass: it closes the
        // connection before failing.
        for (boolean breakConnection : new boolean[] {false, true}) {
            // execute rethrows the callback's own exception instance, not a wrapper.
            assertSame(failure, assertThrows(IOException.class, () -> template.execute(connector -> {
                used.add(connector);
                if (breakConnection) {
                    connector.getConfig().disconnect();
                }
                throw failure;
            }, null, null)));
        }
        template.execute(used::add, null, null);
        // Trace: used[0] and used[1] are the same, so a failure alone kept the connector pooled.
        // used[2] differs, so the disconnected one was destroyed, and its replacement is the
        // second alice login.
        assertSame(used.get(0), used.get(1));
        assertNotSame(used.get(1), used.get(2));
        assertEquals(List.of("alice", "alice"), logins);
        manager.dispose();
    }

    @Test
    public void acquiringIsRetriedByRetryPolicyThenFailureReachesCaller() throws Exception {
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("alice", "wrong");
        // Frequency 0 ms and two retries: with the wrong password, acquiring is tried three times
        // with no pause between tries.
        SimpleRetryPolicyTemplate retryPolicyTemplate = new SimpleRetryPolicyTemplate(0, 2);
        retryPolicyTemplate.setMuleContext(muleContext);
        manager.setRetryPolicyTemplate(retryPolicyTemplate);
        manager.initialise();
        Exception failure = assertThrows(Exception.class, () -> manager.getProcessTemplate().execute(connector -> connector, null, null));
        // The refusal's text may arrive inside another exception, hence the check on toString.
        assertTrue(failure.toString(), failure.toString().contains("Login refused for user alice"));
        // One first attempt plus two retries gives three USER alice commands.
        assertEquals(List.of("alice", "alice", "alice"), logins);
        manager.dispose();
    }

    @Test
    public void userIsEvaluatedAgainstEventAndMustNotBeNull() throws Exception {
        // The user setting is an expression read from the event's outbound user property, not a
        // literal name.
        FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = manager("#[header:OUTBOUND:user?]", "secret");
        manager.initialise();
        DefaultMuleMessage message = new DefaultMuleMessage("", muleContext);
        message.setOutboundProperty("user", "bob");
        MuleEvent event = new DefaultMuleEvent(message, MessageExchangePattern.ONE_WAY, ((FlowConstruct) null));
        // The key is evaluated against this event, so the login is as bob and not as the
        // expression text.
        assertEquals("bob", manager.<String>getProcessTemplate().execute(connector -> connector.getConfig().getUser(), null, event));
        assertEquals(List.of("bob"), logins);
        message.removeProperty("user", PropertyScope.OUTBOUND);
        // With the property gone the expression has no value, and the manager refuses to build a
        // key rather than log in with a null user.
        assertThrows(UnableToAcquireConnectionException.class, () -> manager.getConnectionKey(null, event));
        manager.dispose();
    }

}
