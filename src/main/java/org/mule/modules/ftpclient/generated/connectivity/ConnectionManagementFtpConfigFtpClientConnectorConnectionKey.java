/*
 * Identifies pooled FTP connections by user name. equals and hashCode look only at the user, so
 * two keys for the same user select the same group of pooled connections. Two keys with a null
 * user are also equal.
 */
package org.mule.modules.ftpclient.generated.connectivity;

import java.util.Objects;

/**
 * Pool key of {@link FtpConfigFtpClientConnectorAdapter} connections: the user they log in as.
 * 
 */
public class ConnectionManagementFtpConfigFtpClientConnectorConnectionKey {

    /**
     * Server user name.
     * 
     */
    private String user;

    public ConnectionManagementFtpConfigFtpClientConnectorConnectionKey(String user) {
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
        return ((obj instanceof ConnectionManagementFtpConfigFtpClientConnectorConnectionKey)&&Objects.equals(user, ((ConnectionManagementFtpConfigFtpClientConnectorConnectionKey) obj).user));
    }

}
