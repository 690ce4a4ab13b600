// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

/**
 * No connection could be had for an operation.
 * 
 */
public class UnableToAcquireConnectionException
    extends Exception
{

    public UnableToAcquireConnectionException(String message) {
        super(message);
    }

}
