// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connection.management;

/**
 * A connection strategy of type S, connected with keys of type K.
 * 
 */
public interface ConnectionManagementConnectionAdapter<S, K >{

    void connect(K key)
        throws Exception
    ;

    void disconnect()
        throws Exception
    ;

    boolean isConnected();

    void test(K key)
        throws Exception
    ;

    S getStrategy();

}
