/*
 * Command-line driver for the two connection managers. main picks FTP or SFTP by the first
 * argument and fills in the manager's settings. run then reports test(), runs a callback through
 * the process template only if the test passed, and always disposes. muleContext is also used by
 * both test classes, which need the same registry and expression support.
 */
package org.mule.modules.ftpclient;

import org.mule.DefaultMuleContext;
import org.mule.api.MuleContext;
import org.mule.api.MuleException;
import org.mule.api.context.MuleContextAware;
import org.mule.api.devkit.ProcessAdapter;
import org.mule.api.lifecycle.Disposable;
import org.mule.api.lifecycle.Initialisable;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.common.Testable;
import org.mule.config.DefaultMuleConfiguration;
import org.mule.context.notification.ServerNotificationManager;
import org.mule.expression.MessageHeaderExpressionEvaluator;
import org.mule.lifecycle.MuleContextLifecycleManager;
import org.mule.modules.ftpclient.generated.adapters.FtpClientConnectorConnectionManagementAdapter;
import org.mule.modules.ftpclient.generated.connectivity.FtpClientConnectorFtpConfigConnectionManagementConnectionManager;
import org.mule.modules.ftpclient.generated.connectivity.FtpClientConnectorSftpConfigConnectionManagementConnectionManager;
import org.mule.registry.TransientRegistry;
import org.mule.retry.policies.NoRetryPolicyTemplate;
import org.mule.util.StringUtils;

/**
 * Does the host's part for one connection manager, as Mule would: gives it a Mule context,
 * initialises it, tests its connection, runs one callback on a pooled connection and disposes it.
 * <p>
 * Arguments: {@code ftp|sftp host port user password [knownHostsFile [identityFile [passphrase]]]};
 * a {@code -} leaves its setting unset.
 */
public class Example {

    /**
     * The part of a Mule context that the managers use; Mule's own context builder does not start
     * on Java 17.
     */
    public static MuleContext muleContext()
        throws MuleException
    {
        // A TransientRegistry is added right after, because the registerObject call that follows
        // goes through getRegistry.
        DefaultMuleContext context = new DefaultMuleContext(new DefaultMuleConfiguration(), null, null, new MuleContextLifecycleManager(), new ServerNotificationManager());
        context.addRegistry(new TransientRegistry(context));
        // Registers a NoRetryPolicyTemplate under this registry key, so a lookup of that key
        // yields a policy that tries once.
        context.getRegistry().registerObject("_defaultRetryPolicyTemplate", new NoRetryPolicyTemplate());
        // Enables header expressions, which the FTP test uses to take the user from an outbound
        // message property.
        context.getExpressionManager().registerEvaluator(new MessageHeaderExpressionEvaluator());
        return context;
    }

    public static void main(String[] args)
        throws Exception
    {
        // Any first argument other than sftp takes the FTP branch, which ignores every argument
        // after the password.
        if ("sftp".equals(args[0])) {
            FtpClientConnectorSftpConfigConnectionManagementConnectionManager manager = new FtpClientConnectorSftpConfigConnectionManagementConnectionManager();
            manager.setHost(args[1]);
            // A non-numeric port throws NumberFormatException before anything connects, and a
            // missing host or port throws ArrayIndexOutOfBoundsException.
            manager.setPort(Integer.parseInt(args[2]));
            manager.setUser(arg(args, 3));
            manager.setPassword(arg(args, 4));
            manager.setKnownHostsFile(arg(args, 5));
            manager.setIdentityFile(arg(args, 6));
            manager.setPassphrase(arg(args, 7));
            run(manager);
        } else {
            FtpClientConnectorFtpConfigConnectionManagementConnectionManager manager = new FtpClientConnectorFtpConfigConnectionManagementConnectionManager();
            manager.setHost(args[1]);
            manager.setPort(Integer.parseInt(args[2]));
            manager.setUser(arg(args, 3));
            manager.setPassword(arg(args, 4));
            run(manager);
        }
    }

    /**
     * Past the end of args, or given as -, an argument yields null. For example, "ftp h 21 alice
     * -" sets no password, and "sftp h 22 alice - - id_rsa" sets only an identity file.
     */
    private static String arg(String[] args, int index) {
        return ((index < args.length) && (!"-".equals(args[index]))) ? args[index] : null;
    }

    /**
     * The intersection bound lets one method drive both manager types through exactly the calls it
     * makes.
     */
    private static <M extends MuleContextAware & Initialisable & Testable & Disposable & ProcessAdapter<FtpClientConnectorConnectionManagementAdapter>> void run(M manager)
        throws Exception
    {
        manager.setMuleContext(muleContext());
        manager.initialise();
        try {
            TestResult result = manager.test();
            // The message is appended only when non-empty, giving e.g. "test(): SUCCESS" alone, or
            // "test(): FAILURE: " followed by the message.
            System.out.println("test(): " + result.getStatus() + (StringUtils.isEmpty(result.getMessage()) ? "" : (": " + result.getMessage())));
            if (result.getStatus() == Result.Status.SUCCESS) {
                // The callback runs on a connector acquired for the manager's default key; the
                // third argument is the event, here none.
                System.out.println(manager.<String>getProcessTemplate().execute(connector -> "callback ran as " + connector.getConfig().getUser() + " on a pooled connection; connected: " + connector.getConfig().isConnected(), null, null));
            }
        } finally {
            // Runs even when test or the callback throws, so the pool is always shut down.
            manager.dispose();
        }
    }

}
