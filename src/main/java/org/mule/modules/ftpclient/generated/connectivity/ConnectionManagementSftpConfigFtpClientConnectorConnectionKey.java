/*
 * Identifies pooled SFTP connections by user name alone. Keys built separately for the same user
 * are equal and hash alike, so they reach the same pooled connections, and a null user matches
 * another null user.
 */
package org.mule.modules.ftpclient.generated.connectivity;

import java.util.Objects;

/**
 * Pool key of {@link SftpConfigFtpClientConnectorAdapter} connections: the user they log in as.
 * 
 */
public class ConnectionManagementSftpConfigFtpClientConnectorConnectionKey {

    /**
     * Server user name.
     * 
     */
    private String user;

    public ConnectionManagementSftpConfigFtpClientConnectorConnectionKey(String user) {
        this.user = user;
    }

    /**
     * Retrieves user
     * 
     */
    public String getUser() {
        return this.user;
    }

    public int hashCode() {
        return Objects.hashCode(user);
    }

    public boolean equals(Object obj) {
        return ((obj instanceof ConnectionManagementSftpConfigFtpClientConnectorConnectionKey)&&Objects.equals(user, ((ConnectionManagementSftpConfigFtpClientConnectorConnectionKey) obj).user));
    }

}
