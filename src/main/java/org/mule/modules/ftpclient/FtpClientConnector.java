/*
 * Holds the connection strategy, FTP or SFTP, that the connector's operations run on. The tests
 * and the example read it back through getConfig on a pooled connector to check its user and
 * whether it is connected.
 */
package org.mule.modules.ftpclient;

import org.mule.modules.ftpclient.config.AbstractConfig;

/**
 * FTP/SFTP connector: its operations run on the connection of its config.
 * 
 */
public class FtpClientConnector {

    /**
     * Connection strategy, FTP or SFTP.
     * 
     */
    private AbstractConfig config;

    /**
     * Sets config
     * 
     * @param value Value to set
     */
    public void setConfig(AbstractConfig value) {
        this.config = value;
    }

    /**
     * Retrieves config
     * 
     */
    public AbstractConfig getConfig() {
        return this.config;
    }

}
