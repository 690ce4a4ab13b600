package org.mule.modules.ftpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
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
import org.mule.api.MuleContext;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.modules.ftpclient.generated.connectivity.FtpClientConnectorFtpConfigConnectionManagementConnectionManager;

/**
 * The FTP connection manager against an embedded FTP server on localhost.
 */
public class FtpConnectionManagementTest {

    private static final List<String> logins = new CopyOnWriteArrayList<>();
    private static FtpServer server;
    private static int port;
    private static MuleContext muleContext;

    @BeforeClass
    public static void startServer() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("localhost");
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
            public FtpletResult onLogin(FtpSession session, FtpRequest request) {
                logins.add(session.getUser().getName());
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
        assertEquals(Result.Status.SUCCESS, manager("alice", "secret").test().getStatus());
        assertEquals(List.of("alice"), logins);
        TestResult refused = manager("alice", "wrong").test();
        assertEquals(Result.Status.FAILURE, refused.getStatus());
        assertTrue(refused.getMessage(), refused.getMessage().contains("Login refused for user alice"));
    }

}
