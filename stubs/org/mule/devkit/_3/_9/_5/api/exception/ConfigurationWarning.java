// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.api.exception;

/**
 * A connectivity test that passed with a warning.
 * 
 */
public class ConfigurationWarning
    extends Exception
{

}
