/*
 * Runs the SFTP connection manager against an Apache SSHD server with its sftp subsystem on
 * localhost. The server accepts password secret for any user, and through authorized_keys the
 * public half of a generated key pair. The password authenticator records each user it is asked
 * about into passwordLogins, cleared before each test. That record tells password logins from key
 * logins and counts reconnects.
 */
package org.mule.modules.ftpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mule.api.MuleContext;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.modules.ftpclient.generated.adapters.FtpClientConnectorConnectionManagementAdapter;
import org.mule.modules.ftpclient.generated.connectivity.ConnectionManagementSftpConfigFtpClientConnectorConnectionKey;
import org.mule.modules.ftpclient.generated.connectivity.FtpClientConnectorSftpConfigConnectionManagementConnectionManager;

/**
 * The SFTP connection manager against an embedded SSH server with its sftp subsystem on localhost.
 */
public class SftpConnectionManagementTest {

    private static final List<String> passwordLogins = new CopyOnWriteArrayList<>();
    private static SshServer server;
    private static Path dir;
    private static MuleContext muleContext;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("sftp");
        // One RSA pair serves every test. Its private half is encrypted with passphrase unlock and
        // written both to the temp dir and to the test classpath root, and its public half goes
        // into authorized_keys.
        KeyPair userKey = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
        userKey.writePrivateKey(dir.resolve("id_rsa").toString(), "unlock".getBytes());
        // Written next to the compiled test classes, so SftpConfig's class-loader lookup of
        // sftp_identity finds it.
        userKey.writePrivateKey(new File(SftpConnectionManagementTest.class.getResource("/").toURI()).getPath() + "/sftp_identity", "unlock".getBytes());
        userKey.writePublicKey(dir.resolve("authorized_keys").toString(), "test");
        server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        // The host key is generated into the temp dir; the known-hosts test reads it back to trust
        // the server.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("host_key")));
        // List.add always returns true, so the result is just the password check, while every
        // attempt is still recorded.
        server.setPasswordAuthenticator((user, password, session) -> passwordLogins.add(user) && "secret".equals(password));
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(dir.resolve("authorized_keys")));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.start();
        muleContext = Example.muleContext();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void clearLogins() {
        passwordLogins.clear();
    }

    private FtpClientConnectorSftpConfigConnectionManagementConnectionManager manager(String password) {
        FtpClientConnectorSftpConfigConnectionManagementConnectionManager manager = new FtpClientConnectorSftpConfigConnectionManagementConnectionManager();
        manager.setHost("localhost");
        manager.setPort(server.getPort());
        manager.setUser("alice");
        manager.setPassword(password);
        // 10000 ms bounds both the session and the channel connect in SftpConfig.
        manager.setTimeout(10000);
        manager.setMuleContext(muleContext);
        return manager;
    }

    @Test
    public void testConnectionWithPassword() {
        assertEquals(Result.Status.SUCCESS, manager("secret").test().getStatus());
        TestResult refused = manager("wrong").test();
        assertEquals(Result.Status.FAILURE, refused.getStatus());
        // test() reports the message of JSch's authentication failure.
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("Auth fail"));
    }

    @Test
    public void testConnectionWithIdentityFileOrResourceAndPassphrase() {
        // No password, so only the key can authenticate; the empty passwordLogins at the end shows
        // the password path was never used.
        FtpClientConnectorSftpConfigConnectionManagementConnectionManager withFile = manager(null);
        withFile.setIdentityFile(dir.resolve("id_rsa").toString());
        withFile.setPassphrase("unlock");
        assertEquals(Result.Status.SUCCESS, withFile.test().getStatus());
        FtpClientConnectorSftpConfigConnectionManagementConnectionManager withResource = manager(null);
        withResource.setIdentityResource("sftp_identity");
        withResource.setPassphrase("unlock");
        assertEquals(Result.Status.SUCCESS, withResource.test().getStatus());
        assertEquals(List.of(), passwordLogins);
    }

    @Test
    public void testConnectionChecksHostKeyAgainstKnownHostsFile() throws Exception {
        // An empty known_hosts file turns on strict host key checking with nothing trusted, so the
        // first test() must reject the server's key.
        Path knownHosts = Files.createFile(dir.resolve("known_hosts"));
        FtpClientConnectorSftpConfigConnectionManagementConnectionManager manager = manager("secret");
        manager.setKnownHostsFile(knownHosts.toString());
        TestResult unknown = manager.test();
        assertEquals(Result.Status.FAILURE, unknown.getStatus());
        assertTrue(unknown.getMessage(), unknown.getMessage().startsWith("reject HostKey"));
        // Takes the server's public host key in OpenSSH text form and writes it under the
        // bracketed host and port, the known_hosts form for a host with an explicit port.
        String hostKey = PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());
        Files.write(knownHosts, List.of("[localhost]:" + server.getPort() + " " + hostKey));
        // The same manager succeeds now because SftpConfig.connect builds a new JSch each time and
        // so rereads the file.
        assertEquals(Result.Status.SUCCESS, manager.test().getStatus());
    }

    @Test
    public void pooledConnectionIsLoggedInAsKeyUserReusedAfterReleaseAndDroppedWhenDestroyed() throws Exception {
        FtpClientConnectorSftpConfigConnectionManagementConnectionManager manager = manager("secret");
        manager.initialise();
        ConnectionManagementSftpConfigFtpClientConnectorConnectionKey bob = new ConnectionManagementSftpConfigFtpClientConnectorConnectionKey("bob");
        FtpClientConnectorConnectionManagementAdapter connector = manager.acquireConnection(bob);
        assertTrue(connector.getConfig().isConnected());
        manager.releaseConnection(bob, connector);
        // The single bob entry proves the re-acquired connector was reused without another login.
        assertSame(connector, manager.acquireConnection(bob));
        assertEquals(List.of("bob"), passwordLogins);
        manager.destroyConnection(bob, connector);
        // Destroying closes channel and session, so isConnected turns false.
        assertFalse(connector.getConfig().isConnected());
        manager.dispose();
    }

}
