// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api.devkit;

import org.mule.api.MuleEvent;
import org.mule.api.processor.MessageProcessor;

/**
 * Runs a callback on an object of type O that the template provides.
 * 
 */
public interface ProcessTemplate<P, O >{

    P execute(ProcessCallback<P, O> processCallback, MessageProcessor messageProcessor, MuleEvent event)
        throws Exception
    ;

}
