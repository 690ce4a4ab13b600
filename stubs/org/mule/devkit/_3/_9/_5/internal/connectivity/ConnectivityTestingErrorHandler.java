// Stand-in for the Mule DevKit runtime, which no registry serves.
package org.mule.devkit._3._9._5.internal.connectivity;

import org.mule.common.DefaultTestResult;
import org.mule.common.FailureType;
import org.mule.common.Result;
import org.mule.common.TestResult;
import org.mule.devkit._3._9._5.api.exception.ConfigurationWarning;

/**
 * Turns what a connectivity test threw into its result.
 * 
 */
public class ConnectivityTestingErrorHandler {

    public static TestResult buildFailureTestResult(Exception exception) {
        return new DefaultTestResult(Result.Status.FAILURE, exception.getMessage(), FailureType.UNSPECIFIED, exception);
    }

    public static TestResult buildWarningTestResult(ConfigurationWarning warning) {
        return new DefaultTestResult(Result.Status.SUCCESS, warning.getMessage());
    }

}
