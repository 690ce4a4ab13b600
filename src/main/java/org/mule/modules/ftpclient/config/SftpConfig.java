package org.mule.modules.ftpclient.config;

/**
 * SFTP connection strategy.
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
        throws Exception
    {
        throw new UnsupportedOperationException("SFTP is not connected yet");
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

}
