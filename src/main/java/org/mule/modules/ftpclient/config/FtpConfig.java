/*
 * Opens an FTP connection with commons-net's FTPClient. Each connect builds a fresh client,
 * applies the timeout, connects and logs in. It then sets the file type and the passive or active
 * mode, and only after all that stores the client and the user. disconnect and isConnected work on
 * whichever client was stored last.
 */
package org.mule.modules.ftpclient.config;

import java.io.IOException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * FTP connection strategy, with commons-net.
 * 
 */
public class FtpConfig
    extends AbstractConfig
{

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
     * Client of the current connection.
     * 
     */
    private FTPClient client;

    /**
     * Sets transferMode
     * 
     * @param value Value to set
     */
    public void setTransferMode(TransferMode value) {
        this.transferMode = value;
    }

    /**
     * Sets passiveMode
     * 
     * @param value Value to set
     */
    public void setPassiveMode(boolean value) {
        this.passiveMode = value;
    }

    public void connect(String user)
        throws IOException
    {
        FTPClient ftpClient = new FTPClient();
        ftpClient.setConnectTimeout(timeout);
        ftpClient.setDefaultTimeout(timeout);
        ftpClient.connect(host, port);
        // A refused login throws with the server's trimmed reply after closing the socket, so a
        // failed connect leaves the fields of any earlier connection untouched.
        if (!ftpClient.login(user, password)) {
            String reply = ftpClient.getReplyString().trim();
            ftpClient.disconnect();
            throw new IOException(((("Login refused for user "+ user)+": ")+ reply));
        }
        // Only ASCII selects the ASCII file type; BINARY and an unset mode both give binary.
        ftpClient.setFileType(((transferMode == TransferMode.ASCII)?FTP.ASCII_FILE_TYPE:FTP.BINARY_FILE_TYPE));
        if (passiveMode) {
            ftpClient.enterLocalPassiveMode();
        } else {
            ftpClient.enterLocalActiveMode();
        }
        this.client = ftpClient;
        this.user = user;
    }

    public void disconnect()
        throws IOException
    {
        // A connection already closed, by the server or a failed operation, has nothing to log out.
        if (isConnected()) {
            try {
                // The finally closes the socket even when logout throws, and that logout failure
                // still reaches the caller.
                client.logout();
            } finally {
                client.disconnect();
            }
        }
    }

    public boolean isConnected() {
        return ((client!= null)&&client.isConnected());
    }

}
