/*
 * Opens an SFTP connection with JSch, building a new JSch on every connect. It loads the known
 * hosts and an identity from a file or a classpath resource, then opens a session authenticated by
 * password, by key or both, and an sftp channel over that session. The channel field is set once
 * the channel connects and the session field right after. isConnected therefore sees a new
 * connection only when every step has passed.
 */
package org.mule.modules.ftpclient.config;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import java.io.IOException;
import java.io.InputStream;
import org.mule.util.IOUtils;

/**
 * SFTP connection strategy, with JSch.
 * 
 */
public class SftpConfig
    extends AbstractConfig
{

    /**
     * File containing server host keys(require for security)
     * 
     */
    private String knownHostsFile;
    /**
     * File containing the keys used to authenticate user.
     * 
     */
    private String identityFile;
    /**
     * Classpath resource containing the keys used to authenticate user.
     * 
     */
    private String identityResource;
    /**
     * Passphrase used to unlock public keys.
     * 
     */
    private String passphrase;
    /**
     * Session of the current connection.
     * 
     */
    private Session session;
    /**
     * Sftp channel of the current connection.
     * 
     */
    private ChannelSftp channel;

    /**
     * Sets knownHostsFile
     * 
     * @param value Value to set
     */
    public void setKnownHostsFile(String value) {
        this.knownHostsFile = value;
    }

    /**
     * Sets identityFile
     * 
     * @param value Value to set
     */
    public void setIdentityFile(String value) {
        this.identityFile = value;
    }

    /**
     * Sets identityResource
     * 
     * @param value Value to set
     */
    public void setIdentityResource(String value) {
        this.identityResource = value;
    }

    /**
     * Sets passphrase
     * 
     * @param value Value to set
     */
    public void setPassphrase(String value) {
        this.passphrase = value;
    }

    public void connect(String user)
        throws JSchException, IOException
    {
        JSch jsch = new JSch();
        if (knownHostsFile!= null) {
            jsch.setKnownHosts(knownHostsFile);
        }
        byte[] passphraseBytes = ((passphrase == null)?null:passphrase.getBytes("UTF-8"));
        // An identity file takes precedence, and the classpath resource is consulted only when no
        // file is set; with neither, the session has only the password to authenticate with.
        if (identityFile!= null) {
            jsch.addIdentity(identityFile, passphraseBytes);
        } else {
            if (identityResource!= null) {
                // Looked up through the class loader, so the name is resolved from the classpath
                // root, as the test's sftp_identity is. A missing resource fails with IOException
                // before any network work.
                InputStream resource = getClass().getClassLoader().getResourceAsStream(identityResource);
                if (resource == null) {
                    throw new IOException(("Identity resource not found: "+ identityResource));
                }
                // The resource name serves as the identity's name, and the key bytes are passed in
                // with no public key.
                jsch.addIdentity(identityResource, IOUtils.toByteArray(resource), null, passphraseBytes);
            }
        }
        Session newSession = jsch.getSession(user, host, port);
        if (password!= null) {
            newSession.setPassword(password);
        }
        // Without a known-hosts file the server's key is not checked.
        newSession.setConfig("StrictHostKeyChecking", ((knownHostsFile == null)?"no":"yes"));
        // The timeout in ms bounds both the session handshake and the channel open below.
        newSession.connect(timeout);
        try {
            ChannelSftp newChannel = ((ChannelSftp) newSession.openChannel("sftp"));
            newChannel.connect(timeout);
            this.channel = newChannel;
        } catch (JSchException e) {
            newSession.disconnect();
            throw e;
        }
        this.session = newSession;
        this.user = user;
    }

    /**
     * Closes the channel before its session; either may still be null when no connect has
     * succeeded.
     */
    public void disconnect() {
        if (channel!= null) {
            channel.disconnect();
        }
        if (session!= null) {
            session.disconnect();
        }
    }

    public boolean isConnected() {
        return (((session!= null)&&session.isConnected())&&channel.isConnected());
    }

}
