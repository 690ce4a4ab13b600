// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.api.lifecycle;

import org.mule.api.MuleContext;
import org.mule.api.context.MuleContextAware;

/**
 * Hands the context to objects that want it.
 * 
 */
public class MuleContextAwareManager {

    public static void setMuleContext(Object object, MuleContext muleContext) {
        if (object instanceof MuleContextAware) {
            ((MuleContextAware) object).setMuleContext(muleContext);
        }
    }

}
