/* Stand-in for the gateway host's class: only what the plug-in calls. */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static class EBServiceException extends RuntimeException {
        EBServiceException(String message) {
            super(message);
        }
    }
}
