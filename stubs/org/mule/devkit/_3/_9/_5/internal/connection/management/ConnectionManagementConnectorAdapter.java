// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

/**
 * A connector that wraps a connection strategy.
 * 
 */
public interface ConnectionManagementConnectorAdapter {

}
