// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.api.lifecycle;

import org.mule.api.MuleException;
import org.mule.api.lifecycle.Initialisable;
import org.mule.api.lifecycle.Startable;

/**
 * Runs the lifecycle phases an object implements.
 * 
 */
public class LifeCycleManager {

    public static void executeInitialiseAndStart(Object object)
        throws MuleException
    {
        if (object instanceof Initialisable) {
            ((Initialisable) object).initialise();
        }
        if (object instanceof Startable) {
            ((Startable) object).start();
        }
    }

}
