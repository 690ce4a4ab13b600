// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api.devkit;

/**
 * The work a {@link ProcessTemplate} runs.
 * 
 */
public interface ProcessCallback<P, O >{

    P process(O object)
        throws Exception
    ;

}
