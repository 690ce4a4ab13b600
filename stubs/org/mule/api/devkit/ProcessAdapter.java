// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.api.devkit;

/**
 * Gives the template that runs operations on objects of type O.
 * 
 */
public interface ProcessAdapter<O >{

    <P >ProcessTemplate<P, O> getProcessTemplate();

}
