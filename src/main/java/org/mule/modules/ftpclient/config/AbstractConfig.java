/*
 * Base of the FTP and SFTP strategies. The setters fill in host, port, timeout and password before
 * any connection is made. A subclass's connect then logs in and records the user it logged in as,
 * which getUser reports. Subclasses read the protected fields directly at connect time, so a
 * setting changed afterwards only takes effect on the next connect.
 */
package org.mule.modules.ftpclient.config;

/**
 * Settings and connection state shared by the FTP and SFTP connection strategies.
 * 
 */
public abstract class AbstractConfig {

    /**
     * Server password.
     * 
     */
    protected String password;
    /**
     * Server host name.
     * 
     */
    protected String host;
    /**
     * Port the server is listening to.
     * 
     */
    protected int port;
    /**
     * Timeout in ms
     * 
     */
    protected int timeout;
    /**
     * User of the current connection.
     * 
     */
    protected String user;

    /**
     * Sets password
     * 
     * @param value Value to set
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Sets host
     * 
     * @param value Value to set
     */
    public void setHost(String value) {
        this.host = value;
    }

    /**
     * Sets port
     * 
     * @param value Value to set
     */
    public void setPort(int value) {
        this.port = value;
    }

    /**
     * Sets timeout
     * 
     * @param value Value to set
     */
    public void setTimeout(int value) {
        this.timeout = value;
    }

    /**
     * Retrieves user
     * 
     */
    public String getUser() {
        // Null until a connect succeeds; both subclasses assign it only after every earlier
        // connection step has passed.
        return this.user;
    }

    /**
     * Connects and logs in as the given user.
     * 
     */
    public abstract void connect(String user)
        throws Exception
    ;

    public abstract void disconnect()
        throws Exception
    ;

    public abstract boolean isConnected();

}
