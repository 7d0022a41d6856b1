// Stand-in for AWS Mobile Analytics: aws-android-sdk-mobileanalytics is not served, and it reports to AWS hosts.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {
    public InitializationException(String message) {
        super(message);
    }
}
